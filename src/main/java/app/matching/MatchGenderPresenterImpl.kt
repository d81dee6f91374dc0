/*
 * Runs random matching by gender. selectGender records the choice, asks the match server to
 * connect (a blocked user only gets a delayed Connect event), switches the view to matching and
 * counts the attempt for interstitial ads. cancelMatch posts LeaveMatchEvent and sends a leave
 * request; restartMatch and back presses go through it. bindLifecycle must be called with the
 * activity so that a ChatRoomEvent opens the matched room and a Connect request returns the view
 * to ready, and both subscriptions end when the activity is destroyed.
 */
package app.matching

import android.app.Activity
import app.BaseApplication
import app.prefs.AppPrefs
import app.event.ChatRequest
import app.event.ChatRoomEvent
import app.event.EventBus
import app.device.DeviceInfo
import app.device.DevicePlatform
import ui.choice.dialog.BasePresenter
import app.ui.base.BaseActivity
import com.solnetro.base.api.MatchApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.Gender
import com.solnetro.base.model.Properties
import com.solnetro.base.model.UserInfo
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class MatchGenderPresenterImpl<V : MatchGenderView>(activity: Activity) : BasePresenter<V>(),
    MatchGenderPresenter<V> {

    companion object {

        /**
         * Seconds a blocked user waits before the Connect request is posted.
         */
        private const val CONNECT_DELAY_S = 4L

    }

    private var selectedGender: Gender? = null

    /**
     * Set from outside and read only by onBackPressed.
     */
    private var autoConnect = false

    private fun showGenderSelection(gender: Gender) {
        if (view == null) return
        view?.setMatchingState(false, gender == Gender.Anyone)
        view?.showGender(gender, false)
    }

    // Every tenth match shows an interstitial ad unless ads are disabled
    private fun trackMatchCount() {
        if (!Properties.getInstance().showAds) return

        val count = AppPrefs.connectCount
        // The count is read before it is raised: at 10 the ad shows and the value becomes 11,
        // while 0 is skipped so the first match never shows one. With ads off the counter does not
        // advance.
        if (count != 0 && count % 10 == 0) {
            view?.showInterstitialAd()
        }

        AppPrefs.connectCount = count + 1
    }

    override fun setAutoConnect(autoConnect: Boolean) {
        this.autoConnect = autoConnect
    }

    override fun restartMatch() {
        cancelMatch()

        // cancelMatch runs even without a view. Only the UI reset needs one.
        if (view == null) return

        view?.setMatchingState(false, selectedGender == Gender.Anyone)
        view?.showReady()
    }

    override fun onBackPressed() {
        // Back press leaves the match only while matching (auto-connect on).
        if (autoConnect) {
            cancelMatch()
        }
    }

    override fun cancelMatch() {
        val id = DeviceInfo.uuid(BaseApplication.context)
        // The event is posted before the server call, so listeners hear of it even if the leave
        // request fails.
        EventBus.post(LeaveMatchEvent())

        // Both gender fields are sent as Anyone, whatever gender was selected.
        leaveMatch(UserInfo(id, DevicePlatform.Android.value, 10001, DeviceInfo.getCountryCode(BaseApplication.context), Gender.Anyone, Gender.Anyone))
    }

    private fun connectWithGender(gender: Gender) {
        val id = DeviceInfo.uuid(BaseApplication.context)

        val user = AppPrefs.user
        // Without a stored user, the user's own gender is sent as Anyone.
        val userGender = user?.gender ?: Gender.Anyone
        // A blocked user never reaches the match server: after four seconds a Connect request is
        // posted, which bindLifecycle turns back into the ready state, and timer errors are
        // ignored.
        if (user != null && user.blocked) {
            val disposable = Observable.timer(CONNECT_DELAY_S, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    EventBus.post(ChatRequest(ChatRequest.RequestType.Connect))
                }, {})
            disposable.bind()
        } else {
            // The first gender is the user's own and the last the wanted one; gender is also
            // handed on for the view.
            connectMatch(UserInfo(id, DevicePlatform.Android.value, 10001, DeviceInfo.getCountryCode(BaseApplication.context), userGender, gender), gender)
        }
    }

    override fun bindLifecycle(activity: BaseActivity) {
        EventBus.observe(ChatRoomEvent::class.java)
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Events that arrive after the view has detached are dropped.
                if (view == null) return@subscribe

                it.chatRoom?.let { room -> view?.showChatRoom(room) }
                // -1 goes to onProgress on every room event, whether or not it carries a room.
                view?.onProgress(-1)
            }, {})
        // The blocked user's delayed Connect request is what ends his wait.
        EventBus.observe(ChatRequest::class.java).filter { it.type == ChatRequest.RequestType.Connect }
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (view == null) return@subscribe

                view?.setMatchingState(false, selectedGender == Gender.Anyone)
                view?.showReady()
            }, {})
    }

    override fun selectGender(selectedGender: Gender) {
        this.selectedGender = selectedGender

        connectWithGender(selectedGender)

        // The matching state is shown as soon as the request starts, before any reply, and
        // connectMatch's error paths reset it through showGenderSelection.
        view?.setMatchingState(true, selectedGender == Gender.Anyone)

        trackMatchCount()
    }

    /**
     * Both API errors and other throwables put the view back to gender selection with matching
     * off.
     */
    private fun connectMatch(userInfo: UserInfo, gender: Gender) {
        val observable = MatchApiClient.matchApiService
                .connect(userInfo)
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeApi {
            onEmpty {
                // alert is true only here, after the server accepted the connect;
                // showGenderSelection passes false.
                view?.showGender(gender, true)
            }
            onApiError {
                showGenderSelection(gender)
                true
            }
            onThrowable {
                showGenderSelection(gender)
                true
            }
        }
    }

    /**
     * The reply is not used: the success handler is empty.
     */
    fun leaveMatch(userInfo: UserInfo) {
        val observable = MatchApiClient.matchApiService
                .leave(userInfo)
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeApi {
            onEmpty { }
        }
    }

}
