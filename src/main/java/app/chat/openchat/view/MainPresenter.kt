package app.chat.openchat.view

import ui.choice.dialog.PresenterContract
import ui.choice.dialog.ViewContract

/**
 * The home presenter's contract over view type V: sign-in, the user update and the properties.
 */
interface MainPresenter<V: ViewContract> : PresenterContract<V> {
    fun updateUser(activity: android.app.Activity, token: String, clientKey: String?, locale: String, gender: com.solnetro.base.model.Gender)
    fun fetchProperties(activity: android.app.Activity, clientInfo: com.solnetro.base.model.ClientInfo)
    fun getDeviceLocale(): String
    fun login(activity: android.app.Activity, auto: Boolean, token: String)
}
