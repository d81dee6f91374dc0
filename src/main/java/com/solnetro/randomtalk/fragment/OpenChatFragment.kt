/*
 * Answers the base fragment's open chat callbacks by moving the user to other screens:
 * AddOpenChatActivity when add time runs out, LanguagePointActivity when a language is required,
 * and, for too few points, a bottom sheet whose positive button opens PointActivity. The only
 * state is the last sheet shown, kept so a second request while it is visible is ignored.
 */
package com.solnetro.randomtalk.fragment

import android.app.Dialog
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.AddOpenChatActivity
import com.solnetro.randomtalk.activity.LanguagePointActivity
import com.solnetro.randomtalk.activity.PointActivity
import app.chat.openchat.create.OpenChatBaseFragment
import app.ui.dialogs.BottomSheetDialogBuilder

class OpenChatFragment : OpenChatBaseFragment() {

    /**
     * Still set after dismissal; isShowing is then false, so the next call builds a new sheet.
     */
    private var notEnoughPointsDialog: Dialog? = null

    override fun onAddTimeExpired() {
        activity?.let {
            startActivity(AddOpenChatActivity.newIntent(it))
        }
    }

    override fun showNotEnoughPoints() {
        // Returns early while a sheet is already showing, so repeated calls never stack a second
        // one.
        if (notEnoughPointsDialog?.isShowing == true) {
            return
        }
        // Nothing is shown, and no shop screen can be opened, while the fragment has no activity.
        activity?.let {
            val builder = BottomSheetDialogBuilder(it)
            builder.setIcon(R.drawable.icon_star_white_40dp)
            builder.setTitle(R.string.need_more_points)
            builder.setMessage(R.string.select_gender_need_more_points_msg)
            builder.setPositiveButton(R.string.enter_shop) { _, _ ->
                startActivity(PointActivity.newIntent(it))
            }
            builder.setNegativeButton(R.string.cancel, null)
            notEnoughPointsDialog = builder.show()
        }
    }

    override fun onCleanup() {
    }

    override fun onLanguageRequired() {
        activity?.let {
            startActivity(LanguagePointActivity.createIntent(it))
        }
    }
}
