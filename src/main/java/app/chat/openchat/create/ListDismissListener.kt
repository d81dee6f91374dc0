/*
 * Releases a BottomListDialogBinding's data binding when the dialog it is set on gets dismissed.
 */
package app.chat.openchat.create

import android.content.DialogInterface
import app.databinding.BottomListDialogBinding

internal class ListDismissListener(private val binding: BottomListDialogBinding) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        binding.unbind()
    }
}
