/*
 * Chat screen contract: show messages with a skip flag, hide progress, set the disconnect state,
 * report friend request results and refresh drawer actions.
 */
package app.chat.presenter

import com.solnetro.base.model.SimpleMessage
import ui.choice.dialog.ViewContract

interface ChatView : ViewContract {
    fun showReconnected(message: SimpleMessage?)
    fun showMessageWithFlag(message: SimpleMessage?, skipAwkwardReply: Boolean)
    fun hideProgress()
    fun setDisconnected(disconnected: Boolean)
    fun showFriendRequestResult(result: Boolean)
    fun updateDrawerActions()
}
