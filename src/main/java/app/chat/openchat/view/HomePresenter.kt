/*
 * Runs the home screen's server traffic and keeps a cached user in step with AppPrefs. onResume
 * either sends a pending point consumption or refreshes the user, and it always fetches a secure
 * key into CacheManager.token. fetchProperties stores the global Properties.instance. It then asks
 * the view to force an upgrade, or shows banners, attendance and an event popup, and the
 * attendance step reads that instance back. login stores the token, broadcasts it, and calls
 * updateUser with the cached or persisted user's gender. handleIntent picks between a notification
 * notice and a periodic review prompt, and it counts app entries.
 */
package app.chat.openchat.view

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.BaseApplication
import app.ui.base.AppConfig
import app.storage.cache.CacheManager
import app.prefs.AppPrefs
import app.event.EventBus
import app.event.PointPropertiesEvent
import app.event.TokenHolder
import app.event.UserChangeEvent
import ui.choice.dialog.BasePresenter
import app.chat.openchat.util.Analytics
import app.device.DeviceInfo
import app.util.VersionProvider
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.TypedObserverBuilder
import com.solnetro.base.api.UnitObserverBuilder
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.ApiError
import com.solnetro.base.model.ClientInfo
import com.solnetro.base.model.Event
import com.solnetro.base.model.EventPopupInfo
import com.solnetro.base.model.Gender
import com.solnetro.base.model.PointInfo
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.Properties
import com.solnetro.base.model.SecureResponse
import com.solnetro.base.model.UpdateUser
import com.solnetro.base.model.User
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.TimeZone

/**
 * Every callback reaches the screen through the nullable view, so a result that arrives while no
 * view is attached updates only prefs and fields.
 */
class HomePresenter<V: HomeView> : BasePresenter<V>(), MainPresenter<V> {

    /**
     * Read once at construction. getDeviceLocale returns it, and login passes it to updateUser as
     * the locale argument.
     */
    private val locale: String = DeviceInfo.Device.getDeviceLocale(BaseApplication.context)
    /**
     * Stays null until the first login. After that, a login with auto false does nothing.
     */
    private var savedToken: String? = null
    /**
     * Seeded from prefs. It is replaced by fetchUser and updateUser results, and login reloads it
     * from prefs if it is still null.
     */
    private var user: User? = AppPrefs.user

    companion object {
        /**
         * Kept in the companion object, so every presenter instance shares this value as the
         * modulus in handleIntent.
         */
        private var attendanceStep: Int = 6
    }

    /**
     * When points are pending, consumePoint calls fetchUser itself, but only after the server
     * accepts the consumption.
     */
    fun onResume() {
        val point = AppPrefs.needConsumePoint
        if (point > 0) {
            consumePoint(point)
        } else {
            fetchUser()
        }

        fetchSecureKey()
    }

    private fun consumePoint(point: Int) {
        ApiClient.getService().consumePoint(point)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    // The pending amount is cleared only on success. On failure it stays in prefs
                    // and is sent again on the next onResume.
                    onEmpty {
                        AppPrefs.needConsumePoint = 0
                        fetchUser()
                    }
                    // These handlers, and the attendance and click-ad ones below, ignore the
                    // failure and only return true.
                    onApiError(ConsumePointError::handleError)
                    onThrowable(ConsumePointFailure::invoke)
                }
    }

    private object ConsumePointError {
        fun handleError(e: ApiError?): Boolean {
            return true
        }
    }

    private object ConsumePointFailure {
        operator fun invoke(it: Throwable): Boolean {
            return true
        }
    }

    /**
     * Replaces both the in-memory and the persisted user, then broadcasts UserChangeEvent before
     * asking the view to redraw points.
     */
    fun fetchUser() {
        ApiClient.getService().getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onNext {
                        user = it
                        AppPrefs.user = it
                        EventBus.post(UserChangeEvent())
                        view?.showPoints()
                    }
                }
    }

    fun syncPointInfo() {
        val point = AppPrefs.point
        if (point == 0) return // 포인트 추가가 없다면 요청을 보내지 말자

        ApiClient.getService().sendPointInfo(PointInfo(point, PointInfo.ALL))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onNext {
                        AppPrefs.point = 0 // 정상 전송했다면, 기존 포인트는 0으로 클리어
                        fetchUser() // sync 성공했다면 가장 최신 유저 정보를 한번 가져와 본다
                    }
                }
    }

    private object AttendanceError {
        fun handleError(e: ApiError?): Boolean {
            return true
        }
    }

    private object AttendanceFailure {
        operator fun invoke(it: Throwable): Boolean {
            return true
        }
    }

    /**
     * Sends the device's default time-zone id. On success the returned totalPoint overwrites the
     * cached user's point and is persisted, and if no user is cached only the view is updated.
     */
    private fun sendAttendance() {
        if (view == null) return

        val tz = TimeZone.getDefault()
        ApiClient.getService().sendAttendanceEvent(tz.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onNext {
                        view?.showAttendanceEvent(it)
                        user?.point = it.totalPoint
                        user?.let {
                            AppPrefs.user = it
                        }
                        view?.showPoints()
                    }
                    onApiError(AttendanceError::handleError)
                    onThrowable(AttendanceFailure::invoke)
                }
    }

    /**
     * Depends on Properties.instance, which fetchProperties assigns just before calling this. Each
     * Attendance entry triggers its own request, so two such entries send two requests.
     */
    private fun handleAttendanceEvents() {
        val events = Properties.instance.events
        if (events == null || events.isEmpty()) return

        for (event in events) {
            if (event == null || event.type == null) continue
            if (event.type == Event.EventType.Attendance) {
                sendAttendance()
            }
        }
    }

    fun fetchPointProperties() {
        ApiClient.getService().getPointProperties()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onNext {
                        PointProperties.instance.setPointPropertiesList(it)
                        EventBus.post(PointPropertiesEvent())
                    }
                }
    }

    /**
     * Only a success handler is registered. The received key replaces CacheManager.token each time
     * this runs.
     */
    fun fetchSecureKey() {
        ApiClient.getService().getSecureKey()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi(init = SecureKeyHandler::configure)
    }

    private object SecureKeySuccess {
        fun saveSecureKey(response: SecureResponse) {
            CacheManager.token = response.key
        }
    }

    /**
     * Passed as the init block of subscribeApi. It wires the success callback to SecureKeySuccess.
     */
    private object SecureKeyHandler {
        fun configure(builder: TypedObserverBuilder<SecureResponse>) {
            builder.onNext(SecureKeySuccess::saveSecureKey)
        }
    }

    /**
     * A notification message takes precedence, and the review prompt is considered only when no
     * such message is present.
     */
    fun handleIntent(intent: Intent?) {
        if (view == null) {
            return
        }

        var attendanceAvailable = false
        var testCount = AppPrefs.enterAppCount
        // The check uses the count before this entry is added. Example: stored count 12 gives 12 %
        // 6 == 0, so attendanceAvailable is true. A stored count of 0 is excluded even though 0 %
        // 6 is 0.
        if (testCount != 0 && testCount % attendanceStep == 0) attendanceAvailable = true

        // 리뷰 안내는 마지막으로 보여준 뒤 7일이 지났을 때만 보여준다
        val currentTime = System.currentTimeMillis()
        val diff = currentTime - AppPrefs.showReviewTime
        val reviewAvailable = when {
            // 604800000 ms is 7 × 24 × 60 × 60 × 1000. For example, a prompt last shown eight days
            // ago gives a larger diff, so this is true.
            diff > 604800000L -> true
            else -> false
        }

        val msg = intent?.getStringExtra("noti_msg")
        when {
            intent != null && !TextUtils.isEmpty(msg) -> {
                val text = intent.getStringExtra("noti_msg")!!
                view?.showNotice(text)
            }

            (attendanceAvailable && !AppPrefs.isHadBeenToReview && reviewAvailable) -> {
                // Stamping the time here restarts the seven-day wait before the next prompt.
                AppPrefs.showReviewTime = System.currentTimeMillis()
                view?.showReviewPrompt()
            }
        }

        // The count is incremented after the checks in every case, so the next call sees the new
        // value.
        AppPrefs.enterAppCount = ++testCount
        Analytics.reporter().sendHit()
    }

    // 회원 정보 업데이트
    override fun updateUser(activity: Activity, token: String, clientKey: String?, locale: String, gender: Gender) {

        val user = UpdateUser(
                token, clientKey, locale, gender.value,
                AppConfig.instance.apiVersion
        )

        ApiClient.getService().updateUser(user)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onNext {
                        this@HomePresenter.user = it
                        // The view gets the saved user with true on success, while both failure
                        // paths pass null with false.
                        view?.saveUser(it, true)
                    }
                    onApiError {
                        view?.saveUser(null, false)
                        true
                    }
                    onThrowable {
                        view?.saveUser(null, false)
                        true
                    }
                }
    }

    override fun fetchProperties(activity: Activity, clientInfo: ClientInfo) {
        ApiClient.getService().getProperties(clientInfo.clientType, clientInfo.locale)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onNext {
                        // Assigned before the view check, so the global properties are updated
                        // even when no view is attached.
                        Properties.instance = it
                        if (view == null) return@onNext

                        val version = VersionProvider.getVersionCode()
                        // For example, version code 40 against a minAppVersion of 42 shows the
                        // upgrade prompt. The early return then skips banners, attendance, the
                        // popup and the loading reset below.
                        if (version < it.minAppVersion) {
                            view?.showUpgradeRequired() // 최소 버전보다 낮으면 업그레이드 유도
                            return@onNext
                        }

                        // 이곳의 배너가 없을 수도 있다
                        if ((it.banners?.size ?: 0) > 0) {
                            view?.showBanners() // 새로운 배너 설정
                        }

                        handleAttendanceEvents()

                        val popupUrl = it.popupUrl
                        // The popup appears only when EventPopupInfo.isNeedToShowEvent accepts
                        // this URL.
                        if (popupUrl != null && EventPopupInfo.isNeedToShowEvent(popupUrl)) {
                            view?.showEventPopup(popupUrl)
                        }
                        // Success and both error paths end with setLoading(false).
                        view?.setLoading(false)
                    }
                    onApiError {
                        view?.setLoading(false)
                        true
                    }
                    onThrowable {
                        view?.setLoading(false)
                        true
                    }
                }
    }

    override fun getDeviceLocale(): String = locale

    override fun login(activity: Activity, auto: Boolean, token: String) {
        // Runs on every auto login but only on the first manual one. Each run persists the token,
        // posts TokenHolder, and re-sends the user update.
        if (auto || savedToken == null) {
            savedToken = token
            AppPrefs.token = token

            EventBus.post(TokenHolder(token))

            if (user == null) {
                user = AppPrefs.user
            }

            // A read-only snapshot of the mutable field, so the gender lookup reads a single
            // value.
            val user = user

            // Falls back to Gender.Anyone when neither the field nor prefs holds a user.
            val gender = user?.gender ?: Gender.Anyone

            // DeviceInfo.Device.getLocaleCode() fills the clientKey parameter, and the locale
            // captured at construction fills the locale parameter.
            updateUser(activity, token, DeviceInfo.Device.getLocaleCode(), locale, gender)
        }
    }

    fun sendClickAd(adId: Long) {
        // An id of -1 sends no request.
        if (adId == -1L) return
        ApiClient.getService().sendClickAd(adId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi(init = ClickAdHandler::configure)
    }

    private object ClickAdSuccess {
        fun doNothing() {
            // no-op
        }
    }

    private object ClickAdError {
        fun handleError(e: ApiError?): Boolean {
            return true
        }
    }

    private object ClickAdFailure {
        fun invoke(it: Throwable): Boolean {
            return true
        }
    }

    /**
     * Success, API errors and throwables are all handled, and none of them changes any state.
     */
    private object ClickAdHandler {
        fun configure(builder: UnitObserverBuilder) {
            builder.onEmpty(ClickAdSuccess::doNothing)
            builder.onApiError(ClickAdError::handleError)
            builder.onThrowable(ClickAdFailure::invoke)
        }
    }
}
