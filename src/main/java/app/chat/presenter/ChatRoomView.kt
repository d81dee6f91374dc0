/*
 * Screen operations that ChatRoomPresenter drives: random-code visibility, the loading indicator
 * and the disconnect state.
 */
package app.chat.presenter

import ui.choice.dialog.ViewContract

interface ChatRoomView : ViewContract {
    fun showRandomCode()
    fun hideRandomCode()
    fun showLoading()
    fun dismissLoading()

    fun setDisconnected(disconnected: Boolean)
}
