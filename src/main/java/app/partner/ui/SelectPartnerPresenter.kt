/*
 * Holds the selection logic for the partner screen and reports to an attached SelectPartnerView,
 * returning early from each entry point when no view is attached. selectGender weighs the user's
 * point balance against the GenderSelect cost before confirming. loadCountries fetches the country
 * list and either resets the stored language or feeds the language picker.
 */
package app.partner.ui

import app.device.CountryNameFormatter
import app.device.DeviceInfo
import ui.choice.dialog.BasePresenter
import app.prefs.AppPrefs
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.CountryResponse
import com.solnetro.base.model.Gender
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.PointProperty
import io.reactivex.android.schedulers.AndroidSchedulers

class SelectPartnerPresenter<V : SelectPartnerView> : BasePresenter<V>(), SelectPartnerPresenterContract<V> {
    fun selectGender(selectedGender: Gender) {
        if (getView() == null) return
        // Without a stored user nothing happens and no message is shown.
        val user = AppPrefs.user ?: return
        // Anyone is free; Male or Female needs a balance of at least the cost, e.g. 30 points
        // against a cost of 50 gives -20 and shows the low-balance notice, while 50 against 50
        // passes.
        if (selectedGender != Gender.Anyone &&
            user.point - PointProperties.instance
                .getPoint(PointProperty.Status.GenderSelect) < 0
        ) { // Check point balance
            getView()?.showNotEnoughPoints()
            return
        }
        getView()?.showGenderSelected(selectedGender)
    }

    override fun onStop() {
        super.onStop()
        if (getView() == null) return
        getView()?.onPaused()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (getView() == null) return
        // reload user info
        getView()?.showUser(AppPrefs.user)
    }

    fun onPointsClicked() {
        if (getView() == null) return
        getView()?.showPurchase()
    }

    fun loadCountries(checkLanguage: Boolean) {
        // The request is sent even without a view; the view is checked once the response arrives
        // on the main thread, since it may have detached meanwhile.
        ApiClient.getService().getCountryList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onNext { response: CountryResponse? ->
                    if (getView() == null || response == null) return@onNext
                    val countryCode = DeviceInfo.currentLanguage()
                    val user = AppPrefs.user
                    /* If my country is in globalList or any meList , don't need to change language */if (checkLanguage) {
                        if (response.purchased && response.list?.contains(countryCode) == true) {
                            return@onNext
                        }
                        if (!response.purchased && response.me?.contains(countryCode) == true) {
                            return@onNext
                        }
                        // Not listed country, set default language
                        AppPrefs.language = response.defaultLanguage
                        getView()?.showLanguage()
                    } else {
                        // Country entries pass through CountryNameFormatter, and a null me list
                        // becomes an empty list.
                        val countryList = CountryNameFormatter.format(response.list?.toMutableList())
                        getView()?.showLanguageDialog(countryList, response.me ?: emptyList(), response.defaultLanguage, response.purchased)
                    }
                }
            }
    }
}
