/*
 * Exposes a chat message and its partner id; ChangeMode lists update, remove and insert.
 */
package app.event

import com.solnetro.base.model.ChatMessage

class ChatMessageEvent(chatId: Long, val partnerId: String, val chatMessage: ChatMessage, mode: ChangeMode) {

    enum class ChangeMode {
        Update, Remove, Insert
    }
}
