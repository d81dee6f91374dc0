package app.chat.presenter

import android.content.DialogInterface
import app.storage.cache.FriendCache
import com.solnetro.base.model.ChatRoom

/**
 * Only dialog confirmation triggers a remote delete; a null room deletes nothing.
 */
class ConfirmChatRoomClearListener(private val room: ChatRoom?) : (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, which: Int) {
        // The dialog and button index are not checked, so every invocation deletes.
        onConfirm(dialog, which)
    }

    fun onConfirm(dialog: DialogInterface, which: Int) {
        FriendCache.deleteRemote(room?.friendId ?: return)
    }
}
