/*
 * Checks at launch whether AppPrefs holds a user and reports the result as one of two one-shot
 * events, read through the getters.
 */
package app.ui.profile

import androidx.lifecycle.MutableLiveData
import app.prefs.AppPrefs
import app.ui.base.BaseViewModel
import app.ui.base.Event

class LaunchViewModel : BaseViewModel() {

    private val loggedInEvent = MutableLiveData<Event<Unit>>()
    private val loggedOutEvent = MutableLiveData<Event<Unit>>()

    fun getLoggedInEvent(): MutableLiveData<Event<Unit>> {
        return loggedInEvent
    }

    fun getLoggedOutEvent(): MutableLiveData<Event<Unit>> {
        return loggedOutEvent
    }

    /**
     * Fires exactly one of the two events per call, and each call posts a fresh Event.
     */
    fun checkLoginState() {
        if (AppPrefs.user != null) {
            loggedInEvent.value = Event(Unit)
        } else {
            loggedOutEvent.value = Event(Unit)
        }
    }
}
