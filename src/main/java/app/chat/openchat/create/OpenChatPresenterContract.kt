/*
 * Declares the open chat presenter's operations: loading languages for creating or editing,
 * sending a message, reporting a chat with a type and optional reason, and loading open chats
 * given an optional lastId.
 */
package app.chat.openchat.create

import ui.choice.dialog.PresenterContract
import ui.choice.dialog.ViewContract
import com.solnetro.base.model.OpenChat

/**
 * Extends PresenterContract over view type V rather than ViewContract directly.
 */
interface OpenChatPresenterContract<V : ViewContract> : PresenterContract<V> {
    fun loadLanguages(isEdit: Boolean)

    fun sendMessage(openChat: OpenChat, message: String)

    fun reportOpenChat(openChat: OpenChat, reportType: Int, reason: String?)

    fun loadOpenChats(lastId: Long?)
}
