/*
 * Releases a DialogOpenChatListBinding's data binding when the dialog it is set on is dismissed.
 */
package app.chat.openchat.create

import android.content.DialogInterface
import app.databinding.DialogOpenChatListBinding

internal class BottomSheetDismissListener(private val binding: DialogOpenChatListBinding) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        binding.unbind()
    }
}
