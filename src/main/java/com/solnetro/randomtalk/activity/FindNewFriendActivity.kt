/*
 * Adapts the friend-search screen in two ways. It supplies the ad unit key from SharedValueHolder,
 * and it handles a lack of points with a bottom-sheet dialog whose positive button opens
 * PointActivity.
 */
package com.solnetro.randomtalk.activity

import android.app.Dialog
import app.friend.search.FindFriendActivity
import app.ui.dialogs.BottomSheetDialogBuilder
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.values.SharedValueHolder

class FindNewFriendActivity : FindFriendActivity() {
    private var notEnoughPointsDialog: Dialog? = null

    override fun getAdUnitId(): String =
        SharedValueHolder.adlibKey

    override fun showNotEnoughPoints() {
        // Returns early while an earlier sheet is still visible, so repeated calls never stack a
        // second dialog.
        if (notEnoughPointsDialog?.isShowing == true) {
            return
        }

        notEnoughPointsDialog = BottomSheetDialogBuilder(this).apply {
            setIcon(R.drawable.icon_star_white_40dp)
            setTitle(R.string.need_more_points)
            setMessage(R.string.select_gender_need_more_points_msg)
            setPositiveButton(R.string.enter_shop) { _, _ -> startActivity(PointActivity.newIntent(this@FindNewFriendActivity)) }
            setNegativeButton(R.string.cancel, null)
        }.show()
    }
}
