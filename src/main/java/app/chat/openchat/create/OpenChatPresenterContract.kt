package app.chat.openchat.create

import ui.choice.dialog.PresenterContract
import ui.choice.dialog.ViewContract
import com.solnetro.base.model.OpenChat

/**
 * Extends PresenterContract over view type V rather than ViewContract directly.
 */
interface OpenChatPresenterContract<V : ViewContract> : PresenterContract<V> {
    fun setEditLoading(loading: Boolean)

    fun onOpenChatUpdated(openChat: OpenChat, name: String)

    fun showOpenChatResult(openChat: OpenChat, statusCode: Int, publicId: String?)

    fun onOpenChatDeleted(id: Long?)
}
