/*
 * Declares the gender-matching presenter's operations: starting a match by gender, cancelling or
 * restarting it, auto-connect, back presses and activity-bound events.
 */
package app.matching

import ui.choice.dialog.PresenterContract
import ui.choice.dialog.ViewContract
import app.ui.base.BaseActivity
import com.solnetro.base.model.Gender

interface MatchGenderPresenter<V : ViewContract> : PresenterContract<V> {

    fun bindLifecycle(activity: BaseActivity)

    fun selectGender(selectedGender: Gender)

    fun setAutoConnect(autoConnect: Boolean)

    fun restartMatch()

    fun cancelMatch()

    fun onBackPressed()

}
