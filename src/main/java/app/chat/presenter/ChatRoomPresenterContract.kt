/*
 * Marker presenter contract for chat room screens that adds nothing to PresenterContract.
 */
package app.chat.presenter

import ui.choice.dialog.PresenterContract
import ui.choice.dialog.ViewContract

interface ChatRoomPresenterContract<V : ViewContract> : PresenterContract<V> {
}
