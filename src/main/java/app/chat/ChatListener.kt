package app.chat

import android.net.Uri

import com.solnetro.base.model.ChatMessage

/**
 * Users and tags are passed as plain strings, not model objects.
 */
interface ChatListener {
    fun onImageSelected(uri: Uri)
    fun onMessageSent(message: ChatMessage)
    fun onMessageDeleted(message: ChatMessage)
    fun onUserSelected(user: String)
    fun onTagSelected(tag: String)
    fun onClearHistory()
}
