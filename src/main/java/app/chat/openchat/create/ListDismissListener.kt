package app.chat.openchat.create

import android.content.DialogInterface
import com.solnetro.base.databinding.BottomListDialogBinding

/**
 * Unbinds the language list binding once the sheet is dismissed.
 */
internal class ListDismissListener(private val binding: BottomListDialogBinding) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        binding.unbind()
    }
}
