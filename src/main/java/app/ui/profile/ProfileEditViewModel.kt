/*
 * Edits the user's profile. The screen asks for a gender dialog through requestGenderDialog and
 * passes the choice to setGender, then calls submitNickname, which needs that gender before
 * updateUser sends it with the nickname to UserApi. Each outcome reaches the screen as a one-shot
 * Event on its own LiveData, read through the getters. A successful update stores the returned
 * user in AppPrefs, and a rejoin error becomes a wait-time text through formatRejoinTime.
 */
package app.ui.profile

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import app.BaseApplication
import app.R
import app.ui.base.AppConfig
import app.prefs.AppPrefs
import app.api.UserApi
import app.ui.base.BaseViewModel
import app.ui.base.Event
import app.device.DeviceInfo
import com.solnetro.base.api.ApiConstants
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.Gender
import io.reactivex.schedulers.Schedulers

class ProfileEditViewModel constructor(
    private val userRepository: UserApi
) : BaseViewModel() {

    private val genderRequiredMessage = MutableLiveData<Event<Int>>()
    private val rejoinMessage = MutableLiveData<Event<String>>()
    private val submitting = MutableLiveData<Event<Boolean>>()
    private val genderDialogEvent = MutableLiveData<Event<Unit>>()
    private val updateSuccessEvent = MutableLiveData<Event<Unit>>()
    private val genderLabel = MutableLiveData<Event<CharSequence>>()

    /**
     * Null until setGender runs, and submitNickname makes no request while it is null.
     */
    private var gender: Gender? = null

    init {
        // Initialize gender label
        genderLabel.value = Event(getString(R.string.select_gender))
    }

    fun getGenderLabel(): MutableLiveData<Event<CharSequence>> {
        return genderLabel
    }

    fun getUpdateSuccessEvent(): MutableLiveData<Event<Unit>> {
        return updateSuccessEvent
    }

    fun getGenderDialogEvent(): MutableLiveData<Event<Unit>> {
        return genderDialogEvent
    }

    fun getSubmitting(): MutableLiveData<Event<Boolean>> {
        return submitting
    }

    fun getGenderRequiredMessage(): MutableLiveData<Event<Int>> {
        return genderRequiredMessage
    }

    fun getRejoinMessage(): MutableLiveData<Event<String>> {
        return rejoinMessage
    }

    fun requestGenderDialog() {
        genderDialogEvent.value = Event(Unit)
    }

    fun setGender(gender: Gender) {
        this.gender = gender
        // Any value other than Gender.Male gets the female label.
        genderLabel.value = Event(getString(if (gender == Gender.Male) R.string.male else R.string.female))
    }

    fun submitNickname(nickName: String) {
        val gender = this.gender
        // An empty nickname is sent as null.
        val nick = if (nickName.isEmpty()) null else nickName
        when {
            // Without a gender only genderRequiredMessage fires and updateUser is never called.
            gender == null -> genderRequiredMessage.value = Event(R.string.select_gender)
            else -> {
                // Update user profile
                updateUser(gender, nick)
            }
        }
    }

    @SuppressLint("HardwareIds")
    fun updateUser(gender: Gender, nickName: String?) {
        // do the update
        val single = userRepository.updateUser(
            nickname = nickName,
            email = null,
            phoneNumber = null,
            gender = gender.value,
            profileImage = null,
            age = 0
        ).subscribeOn(Schedulers.io())
        // The request runs on the io scheduler; only the nickname and gender carry real values,
        // with every other field null or zero.
        single.subscribeApi {
            onNext {
                // The user is stored before the success event fires, so observers already see the
                // new user in AppPrefs.
                AppPrefs.user = it
                updateSuccessEvent.value = Event(Unit)
            }

            onApiError {
                // Yields true only after posting rejoinMessage for a response whose httpCode
                // equals ApiConstants.rejoinCode(). A null or non-numeric message makes the
                // conversion throw, and the handler yields false, as it does for every other
                // error.
                when {
                    // When it's a rejoin user, override the default messages
                    it?.httpCode == ApiConstants.rejoinCode() -> {
                        try {
                            rejoinMessage.value = Event(formatRejoinTime(it.message!!.toLong()))
                            true
                        } catch (_: Exception) {
                            false
                        }
                    }
                    else -> false
                }
            }
        }
    }

    /**
     * Convert milliseconds to a nice time formatted string for the rejoin message
     */
    private fun formatRejoinTime(time: Long): String {
        // diff is the milliseconds until the rejoin time. Each branch truncates by its unit:
        // 90,000,000 gives 1 day with the singular string, 7,200,000 gives 2 hours, and 150,000
        // gives 2 minutes.
        val diff = time - System.currentTimeMillis()
        return when {
            // one day
            diff >= 86400000L -> {
                val days = diff / 86400000L
                val resId = if (days == 1L) R.string.sign_out_re_join_day else R.string.sign_out_re_join_days
                return String.format(BaseApplication.context.getString(resId), days)
            }
            // one hour
            diff >= 3600000L -> {
                val hours = diff / 3600000L
                val resId = if (hours == 1L) R.string.sign_out_re_join_hour else R.string.sign_out_re_join_hours
                String.format(BaseApplication.context.getString(resId), hours)
            }
            // two minutes
            diff >= 120000L -> {
                val mins = diff / 60000L
                String.format(BaseApplication.context.getString(R.string.sign_out_re_join_mins), mins)
            }
            else -> {
                // Anything under two minutes, including a time already past, shows the one-minute
                // string.
                String.format(BaseApplication.context.getString(R.string.sign_out_re_join_min), 1)
            }
        }
    }
}
