/*
 * Callbacks the partner selection presenter uses to update the screen: points, gender result,
 * language display and picker, purchase prompt, pause and low-balance notices.
 */
package app.partner.ui

import ui.choice.dialog.ViewContract
import com.solnetro.base.model.Gender
import com.solnetro.base.model.User

interface SelectPartnerView : ViewContract {
    fun showUser(user: User?)
    fun showGenderSelected(selectedGender: Gender)
    fun showLanguageDialog(languageList: List<String>, myLanguageList: List<String>, defaultLanguage: String, purchased: Boolean)
    fun showLanguage()
    fun showPurchase()
    fun onPaused()
    fun showNotEnoughPoints()
}
