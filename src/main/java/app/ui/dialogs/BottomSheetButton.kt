/*
 * Pairs a bottom sheet button's label with its optional click callback.
 */
package app.ui.dialogs

import android.content.DialogInterface

internal class BottomSheetButton(
    val label: CharSequence,
    val listener: ((DialogInterface, Int) -> Unit)?
)
