/*
 * Runs LoadingActivity under Robolectric against the shared ServerStandIn, and plays the second
 * queue member by posting straight to v1/connect. It checks gender choice, point charges, the
 * shops the screen leads to, the one-minute time-out and leaving. Each test gives the app's user a
 * balance, starts the screen, and picks a gender or confirms the preset Anyone. It then waits for
 * LoadingFragment and adds the other user; the pushes the server queued for each user show whether
 * a match happened. Every user id and screen controller is recorded, so the @After step can tear
 * the screens down, post v1/leave for each user, restore signUpPoint and reset RxJavaPlugins. This
 * leaves the shared server's queue empty for the next test.
 */
package com.solnetro.randomtalk.matching

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.push.PushHandler
import app.prefs.AppPrefs
import app.push.PushKeys
import app.storage.cache.ChatRoomCache
import com.solnetro.base.api.ApiClient
import com.solnetro.base.model.Gender
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.UserInfo
import com.solnetro.randomtalk.AppTest
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.ChatActivity
import com.solnetro.randomtalk.activity.LanguagePointActivity
import com.solnetro.randomtalk.activity.LoadingActivity
import com.solnetro.randomtalk.activity.PointActivity
import com.solnetro.randomtalk.fragment.GenderSelectFragment
import com.solnetro.randomtalk.fragment.LoadingFragment
import com.solnetro.randomtalk.server.ServerStandIn
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale
import java.util.concurrent.TimeUnit

/** J16/J17 and their rules: LoadingActivity against the server stand-in, a second user played there. */
class MatchingTest : AppTest() {
    private val server = ServerStandIn.shared()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Ids of every user that may be in the server queue; leaveQueue posts a leave for each of
     * them.
     */
    private val waiting = mutableListOf<String>()
    /**
     * Read when the test instance is built, before signUp changes it, so leaveQueue can put the
     * original back.
     */
    private val signUpPoint = server.config.signUpPoint
    private val screens = mutableListOf<ActivityController<LoadingActivity>>()

    /** Signs the app's user up on the stand-in with [point] points there and loads the point costs. */
    private fun signUp(point: Int): String {
        // signUpPoint is set before the user is made, so the test's starting balance equals point;
        // e.g. 30 in J16.
        server.config.signUpPoint = point
        AppPrefs.user = null
        val me = signedIn()
        // The point costs are loaded from the server, so the screen can show prices such as the 10
        // in J16.
        PointProperties.instance.setPointPropertiesList(ApiClient.getService().getPointProperties().blockingGet())
        return me.userId.also { waiting += it }
    }

    /** The second user, made on the stand-in, joins the queue. */
    private fun other(gender: Gender, wish: Gender): String = server.addUser("Other", gender, 100).also {
        waiting += it
        // The device id "d-" plus the user id differs for each user the server creates.
        post(it, "v1/connect", UserInfo("d-$it", 1, 10001, "US", gender, wish))
    }

    /**
     * Asserting 200 makes a refused connect or leave fail the test at that call.
     */
    private fun post(userId: String, path: String, body: Any) = assertEquals(200, postAs(userId, path, body))

    @After
    fun leaveQueue() {
        screens.forEach { it.pause().stop().destroy() }
        waiting.forEach { post(it, "v1/leave", UserInfo("", 1, 10001, "US", Gender.Anyone, Gender.Anyone)) }
        server.config.signUpPoint = signUpPoint
        // Removes the TestScheduler handler the time-out test installs, so later tests get the
        // real computation scheduler.
        RxJavaPlugins.reset()
    }

    /** Lets the app's requests in flight (connect, leave) reach the stand-in. */
    private fun settle() {
        // The fixed sleep gives the app's background requests time to reach the server. Idling the
        // main looper then delivers their results on the UI thread.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each controller is kept in screens for teardown, and the looper is idled so the first
     * fragment is attached before the test looks at it.
     */
    private fun start() = Robolectric.buildActivity(LoadingActivity::class.java, LoadingActivity.newIntent(app)).setup()
        .also { screens += it; shadowOf(Looper.getMainLooper()).idle() }.get()

    private fun LoadingActivity.screen() = supportFragmentManager.findFragmentById(R.id.content)
    private fun LoadingActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun choose(activity: LoadingActivity, layout: Int) {
        activity.click(layout)
        activity.click(R.id.btn_confirm)
    }

    @Test
    fun `J16 choose partner gender`() {
        val me = signUp(point = 30)
        val activity = start()
        // The balance shows 30, and tv_points shows the price of a gender choice, 10 here.
        assertEquals("30", activity.findViewById<TextView>(R.id.tv_my_points).text.toString())
        assertEquals("10", activity.findViewById<TextView>(R.id.tv_points).text.toString())
        activity.click(R.id.tv_my_points)
        assertEquals(PointActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        choose(activity, R.id.female_layout)
        waitUntil { activity.screen() is LoadingFragment }
        other(Gender.Female, Gender.Anyone)
        // Choosing Female costs 10, so a balance of 30 becomes 20 once the match is made.
        assertEquals(PushKeys.connectType, server.takePushes(me).single()[PushKeys.typeKey])
        assertEquals(20, server.user(me)!!.point)
    }

    @Test
    fun `J17 match opens the chat for the new room`() {
        val me = signUp(point = 0)
        val activity = start()
        choose(activity, R.id.anyone_layout)
        waitUntil { activity.screen() is LoadingFragment }
        val partner = other(Gender.Female, Gender.Anyone)
        // The server's pushes are fed to PushHandler by hand; the connect push creates the room
        // and ends the waiting screen.
        server.takePushes(me).forEach { PushHandler.instance.handle(it) }
        waitUntil { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        val room = ChatRoomCache.getRoomByFriendId(partner)!!
        assertEquals(ChatActivity.newIntent(app, room).component, next.component)
        // The chat intent must carry exactly one extra, a long equal to the new room's id;
        // single() fails if there are more.
        assertEquals(room.id, next.extras!!.run { getLong(keySet().single()) })
        assertTrue(server.takePushes(partner).any { it[PushKeys.typeKey] == PushKeys.connectType })
    }

    @Test
    fun `a paid gender without enough points leads to the point shop, not to the queue`() {
        // 5 points are not enough for Male, a paid choice, so the screen stays on
        // GenderSelectFragment and shows the need-points sheet instead of joining.
        signUp(point = 5)
        val activity = start()
        choose(activity, R.id.male_layout)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.screen() is GenderSelectFragment)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive).performClick()
        assertEquals(PointActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun `Anyone is free`() {
        val me = signUp(point = 0)
        val activity = start()
        // Confirming without a pick uses the preset Anyone, and the balance stays 0 after the
        // match.
        activity.click(R.id.btn_confirm)
        waitUntil { activity.screen() is LoadingFragment }
        // The partner is Female and wishes for Male, and the user still gets the connect push.
        other(Gender.Female, Gender.Male)
        assertEquals(PushKeys.connectType, server.takePushes(me).single()[PushKeys.typeKey])
        assertEquals(0, server.user(me)!!.point)
    }

    @Test
    fun `a language not bought leads to the language shop`() {
        signUp(point = 0)
        val activity = start()
        activity.click(R.id.txt_selected_language)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list)
        // The dialog's list has not been laid out, so it is measured and laid out by hand to
        // create its rows. The row is then found by the Japanese language name in the default
        // locale.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        val japanese = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text).text == Locale("ja").displayLanguage }
        japanese.performClick()
        assertEquals(LanguagePointActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun `one minute without a match leaves the queue and restarts`() {
        // The computation scheduler is swapped for a TestScheduler, so advanceTimeBy fires the
        // one-minute wait at once.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val me = signUp(point = 0)
        val activity = start()
        activity.click(R.id.btn_confirm)
        waitUntil { activity.screen() is LoadingFragment }
        // The app's connect has to reach the server before the clock moves, or there is no queue
        // entry to leave.
        settle()
        clock.advanceTimeBy(1, TimeUnit.MINUTES)
        waitUntil { activity.screen() is GenderSelectFragment }
        assertEquals(app.getString(R.string.fail_to_connect), ShadowToast.getTextOfLatestToast())
        settle()
        // A partner who joins after the time-out sends the user no push, which shows the app left
        // the queue.
        other(Gender.Female, Gender.Anyone)
        assertTrue(server.takePushes(me).isEmpty())
    }

    @Test
    fun `a refused connect goes back to gender select`() {
        signUp(point = 0)
        // The local balance is raised to 30 while the server still has 0. The Male choice passes
        // the screen's own check, and the server then refuses the connect, giving the
        // error_message toast.
        AppPrefs.user = AppPrefs.user!!.also { it.point = 30 }
        val activity = start()
        choose(activity, R.id.male_layout)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_message) }
        assertTrue(activity.screen() is GenderSelectFragment)
    }

    @Test
    fun `back on the waiting screen leaves the queue`() {
        val me = signUp(point = 0)
        val activity = start()
        activity.click(R.id.btn_confirm)
        waitUntil { activity.screen() is LoadingFragment }
        settle()
        // Back on the waiting screen finishes the activity; after settling, a new partner brings
        // no push, so the app left the queue.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        settle()
        other(Gender.Female, Gender.Anyone)
        assertTrue(server.takePushes(me).isEmpty())
    }
}
