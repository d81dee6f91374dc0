package app.ui.profile

import androidx.lifecycle.MutableLiveData
import app.prefs.AppPrefs
import app.ui.base2.BaseViewModel
import app.ui.base2.Event2

class LaunchViewModel : BaseViewModel() {

    private val loggedInEvent = MutableLiveData<Event2<Unit>>()
    private val loggedOutEvent = MutableLiveData<Event2<Unit>>()

    fun getLoggedInEvent(): MutableLiveData<Event2<Unit>> {
        return loggedInEvent
    }

    fun getLoggedOutEvent(): MutableLiveData<Event2<Unit>> {
        return loggedOutEvent
    }

    /**
     * A user stored in AppPrefs counts as logged in, and each call fires exactly one of the two
     * events.
     */
    fun checkLoginState() {
        if (AppPrefs.user != null) {
            loggedInEvent.value = Event2(Unit)
        } else {
            loggedOutEvent.value = Event2(Unit)
        }
    }
}
