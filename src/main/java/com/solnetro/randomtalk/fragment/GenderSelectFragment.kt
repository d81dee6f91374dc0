/*
 * Fills in the hooks of a partner-selection base screen. All three option images get the same
 * gender background. When points run short, a bottom-sheet dialog offers the point shop, and a
 * purchase opens the shop directly. The dismissal hook opens the language point screen. One dialog
 * reference is shared by the not-enough-points hook and the pause hook, so a pause can close that
 * sheet.
 */
package com.solnetro.randomtalk.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.LanguagePointActivity
import com.solnetro.randomtalk.activity.PointActivity
import app.ui.dialogs.BottomSheetDialogBuilder
import app.partner.ui.SelectPartnerBaseFragment

class GenderSelectFragment : SelectPartnerBaseFragment() {

    /**
     * Holds the last not-enough-points sheet so a repeat request is ignored while it is showing
     * and a pause can dismiss it; it is never reset to null.
     */
    private var dialog: Dialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.firstOptionImage?.setBackgroundResource(R.drawable.select_gender)
        binding?.thirdOptionImage?.setBackgroundResource(R.drawable.select_gender)
        binding?.secondOptionImage?.setBackgroundResource(R.drawable.select_gender)
    }

    override fun showNotEnoughPoints() {
        // Do not open a second dialog while one is already showing
        if (dialog?.isShowing == true)
            return

        // Returns without showing anything if the fragment is no longer attached to an activity.
        val activity = activity ?: return
        val dialogBuilder = BottomSheetDialogBuilder(activity)
        dialogBuilder.setIcon(R.drawable.icon_star_white_40dp)
        dialogBuilder.setTitle(R.string.need_more_points)
        dialogBuilder.setMessage(R.string.select_gender_need_more_points_msg)
        dialogBuilder.setPositiveButton(R.string.enter_shop) { _, _ ->
            startActivity(PointActivity.newIntent(activity))
        }
        dialogBuilder.setNegativeButton(R.string.cancel, null)
        dialog = dialogBuilder.show()
    }

    override fun showPurchase() {
        val activity = activity ?: return
        startActivity(PointActivity.newIntent(activity))
    }

    override fun onPaused() {
        dialog?.dismiss()
    }

    override fun onDialogDismissed() {
        val activity = activity ?: return
        startActivity(LanguagePointActivity.createIntent(activity))
    }

    override fun onCleanup() {}

    /**
     * Searches only inside this fragment's root view; requireView throws if called before the view
     * exists or after it is destroyed.
     */
    override fun findViewById(id: Int): View = requireView().findViewById(id)

    companion object GenderSelectFactory {
        fun newInstance(): Fragment {
            return GenderSelectFragment()
        }
    }
}
