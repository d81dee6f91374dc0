package app.chat

import android.net.Uri

import com.solnetro.base.model.ChatMessage

/**
 * Voice and image URLs are passed as plain strings, not model objects.
 */
interface ChatListener {
    fun onImageSelected(uri: Uri)
    fun onResendMessage(message: ChatMessage)
    fun onTextLongPressed(message: ChatMessage)
    fun onVoiceSelected(url: String)
    fun onImageUrlSelected(url: String)
    fun onReconnectSelected()
}
