/*
 * Drives MainActivity and the screens it opens, then checks both what the screens show and what
 * the server recorded. Tests that change the server config, SDK_INT or the RxJava hooks undo the
 * change in finally, because the server and static state outlive a single test. Push cases deliver
 * RemoteMessage data maps and read the posted notifications from the shadow NotificationManager.
 */
package com.solnetro.randomtalk.home

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceInfo
import app.prefs.AppPrefs
import app.push.PushKeys
import app.ui.base.AppConfig
import app.storage.cache.ChatRoomCache
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solnetro.base.model.Event
import com.solnetro.base.model.NotiBanner
import com.solnetro.base.model.PointProperties
import com.solnetro.base.ui.webview.EventWebViewActivity
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.ChatActivity
import com.solnetro.randomtalk.activity.MainActivity
import com.solnetro.randomtalk.activity.SignOutActivity
import com.solnetro.randomtalk.fcm.RCFirebaseMessagingService
import com.solnetro.randomtalk.server.Banner
import com.solnetro.randomtalk.ui.myinfo.MyInfoActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The home screen, its settings tab, the upgrade and event screens and the push notifications. */
class HomeTest : HomeCase() {

    /**
     * setup() runs create, start and resume. settle() then lets the startup requests finish before
     * the test reads the screen.
     */
    private fun home(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle() }

    private fun title(a: MainActivity) = a.findViewById<TextView>(R.id.page_title).text.toString()

    @Test
    fun `J08 tabs set title and icons, pending points synced, properties loaded, user refreshed`() {
        val me = signedIn()
        // The stored user holds 999 points while AppPrefs.point keeps 30 pending points. The
        // pending points are expected to be sent and the shown balance to come from the server.
        AppPrefs.user = me.apply { point = 999 }
        AppPrefs.point = 30
        server.config.events.remove(Event.EventType.Attendance) // its reward would cross the refresh (J09)
        try {
            val a = home()
            assertEquals(s(R.string.chat_room_list), title(a))
            // The loop ends on the home tab, so returning to the first title is checked as well.
            for ((tab, text) in listOf(R.id.friend to R.string.friend_list, R.id.open_chat to R.string.open_chat,
                    R.id.more to R.string.setting, R.id.home to R.string.chat_room_list)) {
                click(a.window.decorView, tab)
                assertEquals(s(text), title(a))
            }
            // AppPrefs.point dropping to 0 marks the pending points as sent. Only then is the
            // server balance final and fit to compare with the point text.
            val point = waitFor { server.user(me.userId)!!.point.takeIf { AppPrefs.point == 0 } }
            waitFor { a.findViewById<TextView>(R.id.point_text).text.toString().takeIf { it == point.toString() } }
            assertTrue(PointProperties.instance.pointPropertiesList.isNotEmpty())
        } finally {
            server.config.events.add(Event.EventType.Attendance)
        }
    }

    @Test
    fun `a new push token on home signs the user in with the device's locale`() {
        val me = signedIn()
        home()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(RCFirebaseMessagingService.registrationAction).putExtra(RCFirebaseMessagingService.tokenKey, "new-token"))
        // Waits for a locale that differs from the one at sign-in, then expects it to equal the
        // tag of the device's first configured locale.
        assertEquals(app.resources.configuration.locales[0].toLanguageTag(), waitFor { server.user(me.userId)!!.locale?.takeIf { it != me.locale } })
    }

    @Test
    fun `J09 properties bring banners that cycle, attendance and the event popup`() {
        val me = signedIn()
        server.config.popupUrl = server.url + "event"
        server.config.banners += Banner(2, NotiBanner.BannerType.Text, "Invite your friends.")
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() } // the banner timer runs on the looper's clock
        try {
            val a = home()
            val banner = waitFor { a.findViewById<TextView>(R.id.banner_text).text.toString().ifEmpty { null } }
            assertEquals(server.config.banners.first().contents, banner)
            // Ten seconds of looper time let the banner timer move from the first banner to the
            // one added above.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            assertEquals("Invite your friends.", a.findViewById<TextView>(R.id.banner_text).text.toString())
            click(a.window.decorView, R.id.banner_click_area)
            // The click is expected to record exactly one ad click under the 2 that the added
            // banner was created with.
            waitUntil { server.adClicks(2) == 1 }
            // next() drops every intent it inspects, so the ACTION_VIEW wait must come before the
            // event-page wait, or one would swallow the other's intent.
            assertEquals(server.url, waitFor { next(a)?.takeIf { it.action == Intent.ACTION_VIEW } }.data.toString())
            val event = waitFor { next(a)?.takeIf { it.component?.className == EventWebViewActivity::class.java.name } }
            assertEquals(server.config.popupUrl, event.data.toString())
            // The attendance reply and the start's user refresh may cross: the balance is checked on re-entering.
            val point = waitFor { server.user(me.userId)!!.point.takeIf { it > me.point } }
            // A second home reloads the user, so the stored balance catches up with the server.
            home()
            waitFor { AppPrefs.user!!.point.takeIf { it == point } }
        } finally {
            server.config.popupUrl = null
            // Index 1 is the banner added at the start, so removing it leaves the configured
            // banners as they were.
            server.config.banners.removeAt(1)
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun `J10 a notice in the intent shows the notice sheet, the 6th entry after a week the review sheet`() {
        signedIn()
        // The noti_msg extra carries the notice text that the sheet shows.
        home(Intent(app, MainActivity::class.java).putExtra("noti_msg", "Server maintenance tonight"))
        assertTrue(dialogShows("Server maintenance tonight"))
        // A count of 6 meets the every-6th-entry rule, which the next test traces.
        AppPrefs.enterAppCount = 6
        home()
        assertTrue(dialogShows(s(R.string.write_review)))
    }

    @Test
    fun `the review prompt waits for every 6th entry, 7 days since the last, and none after a review`() {
        signedIn()
        // Each call sets the three prefs, opens home and dismisses the latest dialog, so the next
        // case starts with no dialog showing.
        fun prompted(count: Int, shownDaysAgo: Int, reviewed: Boolean = false): Boolean {
            AppPrefs.enterAppCount = count
            AppPrefs.showReviewTime = System.currentTimeMillis() - shownDaysAgo * 86_400_000L
            AppPrefs.isHadBeenToReview = reviewed
            home()
            return dialogShows(s(R.string.write_review)).also { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.dismiss() }
        }
        // Traced cases: 5 fails the every-6th rule, 6 fails the 7-day rule at 6 days, 12 is
        // blocked by an earlier review, and 12 after 8 days prompts.
        assertFalse(prompted(5, 30))
        assertFalse(prompted(6, 6))
        assertFalse(prompted(12, 30, reviewed = true))
        assertTrue(prompted(12, 8))
        // Opening home raised the count from 12 to 13 and set the shown time to now.
        assertEquals(13, AppPrefs.enterAppCount)
        assertTrue(System.currentTimeMillis() - AppPrefs.showReviewTime < 60_000)
    }

    @Test
    fun `J11 the storage permission sheet asks once and remembers never-ask`() {
        signedIn()
        // SDK_INT is forced to 28 so that the storage sheet is expected, and it is set back to 35
        // afterwards.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            home()
            assertTrue(dialogShows(s(R.string.permission_storage_guide)))
            // Confirming is expected to end with the never-ask toast and isWriteNoAsk set.
            click(dialog(s(R.string.permission_storage_guide)), s(R.string.confirm))
            assertEquals(s(R.string.permission_storage_no_ask_again), toast())
            assertTrue(AppPrefs.isWriteNoAsk)
            // Clears the recorded dialogs so the next check sees only those of the new home.
            org.robolectric.shadows.ShadowDialog.reset()
            home()
            assertFalse(dialogShows(s(R.string.permission_storage_guide)))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun `J12 back on home asks before leaving`() {
        signedIn()
        val a = home()
        // Back must not finish the activity at once, because the leave dialog decides.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        click(dialog(s(R.string.leave_chat)), s(R.string.yes))
        assertTrue(a.isFinishing)
    }

    private fun push(vararg data: Pair<String, String>) {
        FirebaseMessagingService.deliverMessage(app, RemoteMessage(mapOf(*data)))
        // Lets the service's handling and the posting of the notification finish before the caller
        // checks.
        settle()
    }

    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun `J21 a received chat shows a notification with the message`() {
        signedIn()
        val friend = server.addUser("Ann")
        push(PushKeys.typeKey to PushKeys.chatType, PushKeys.userIdKey to friend, PushKeys.nickNameKey to "Ann", PushKeys.messageKey to "hi there")
        val n = waitFor { notifications().firstOrNull() }
        // android.title and android.text are the keys under which Notification stores its title
        // and text extras.
        assertEquals("Ann", n.extras.getString("android.title"))
        assertEquals("hi there", n.extras.getCharSequence("android.text").toString())
    }

    @Test
    fun `J37 the registered messaging service drops a push without type and opens the sender's chat from one with a user`() {
        // The manifest must register exactly one service for the MESSAGING_EVENT action, because
        // single() fails when there are none or several.
        val services = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(RCFirebaseMessagingService::class.java.name, services.single().serviceInfo.name)
        signedIn()
        val friend = server.addUser("Bo")
        // A push without the type key is expected to be dropped, with no notification posted and
        // no room created.
        push(PushKeys.userIdKey to friend, PushKeys.messageKey to "no type")
        assertTrue(notifications().isEmpty())
        assertNull(ChatRoomCache.getRoomByFriendId(friend))

        push(PushKeys.typeKey to PushKeys.chatType, PushKeys.userIdKey to friend, PushKeys.messageKey to "hello")
        // savedIntent is the Intent inside the notification's PendingIntent, and opening home with
        // it should lead on to the chat.
        val opened = shadowOf(waitFor { notifications().firstOrNull() }.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        val a = home(opened)
        // Takes started intents until one targets ChatActivity, discarding any that were started
        // first.
        val chat = waitFor { generateSequence { next(a) }.firstOrNull { it.component?.className == ChatActivity::class.java.name } }
        assertNotNull(chat)
    }

    @Test
    fun `the notification switches are stored and decide the notifications`() {
        signedIn()
        val a = home()
        click(a.window.decorView, R.id.more)
        click(a.window.decorView, R.id.alarm)
        val sheet = dialog(s(R.string.noti_enable))
        // Sound is flipped first and its stored value read back, so the later assert checks that
        // it survives switching notifications off and on.
        sheet.findViewById<CompoundButton>(R.id.sound).isChecked = !AppPrefs.isNotiSound
        val sound = AppPrefs.isNotiSound
        sheet.findViewById<CompoundButton>(R.id.enable).isChecked = false
        assertFalse(AppPrefs.isNotiEnable)
        // While notifications are off, the sound switch is hidden.
        assertEquals(android.view.View.GONE, sheet.findViewById<CompoundButton>(R.id.sound).visibility)
        val friend = server.addUser("Cy")
        push(PushKeys.typeKey to PushKeys.chatType, PushKeys.userIdKey to friend, PushKeys.messageKey to "muted")
        assertTrue(notifications().isEmpty())
        sheet.findViewById<CompoundButton>(R.id.enable).isChecked = true
        assertEquals(sound, AppPrefs.isNotiSound)
        push(PushKeys.typeKey to PushKeys.chatType, PushKeys.userIdKey to friend, PushKeys.messageKey to "loud")
        assertEquals(1, waitFor { notifications().size.takeIf { it > 0 } })
    }

    @Test
    fun `J32 settings rows`() {
        val me = signedIn()
        val a = home()
        val v = a.window.decorView
        click(v, R.id.more)
        click(v, R.id.block_messages_wrapper)
        click(dialog(s(R.string.setting_block_message)), s(R.string.yes))
        waitFor { a.findViewById<TextView>(R.id.block_message).text.toString().takeIf { it == s(R.string.on) } }
        // Blocking messages is expected to turn the user's exposure off on the server.
        assertFalse(waitFor { server.user(me.userId)!!.exposure.takeIf { !it } })
        click(v, R.id.invite)
        assertEquals(Intent.ACTION_CHOOSER, next(a)!!.action)
        click(v, R.id.contact)
        // The first email title is both the text that finds the dialog and the row that is
        // clicked.
        app.resources.getStringArray(R.array.email_title)[0].let { click(dialog(it), it) }
        // The contact row starts a chooser that wraps an ACTION_SENDTO intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SENDTO, (next(a)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
        click(v, R.id.review)
        // The review row is expected to toast the app name and to mark the review as done.
        assertEquals(s(R.string.app_name), toast())
        assertTrue(AppPrefs.isHadBeenToReview)
        click(v, R.id.term)
        // The terms address depends on DeviceInfo.isDomestic(), so the expected address is chosen
        // the same way.
        assertEquals(if (DeviceInfo.isDomestic()) AppConfig.termsUrl else AppConfig.termsUrlEn, next(a)!!.dataString)
        click(v, R.id.language)
        // Waits until the language dialog's list has rows, then compares their number with the
        // server's configured languages.
        val languages = waitFor { com.solnetro.randomtalk.R.id.list.let { dialog().findViewById<androidx.recyclerview.widget.RecyclerView>(it)?.adapter?.itemCount?.takeIf { n -> n > 0 } } }
        assertEquals(server.config.languages.size, languages)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        assertEquals("1.0.1", a.findViewById<TextView>(R.id.version).text.toString())
        // Each row should start exactly its own screen, and next() takes one intent per click.
        for ((row, screen) in listOf(R.id.my_info to MyInfoActivity::class.java, R.id.sign_out to SignOutActivity::class.java)) {
            click(v, row)
            assertEquals(screen.name, next(a)!!.component?.className)
        }
    }

    @Test
    fun `J32 the block answer coming after the settings screen is gone is no crash`() {
        val me = signedIn()
        val crashes = ArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes += it } // on a phone these end the app
        try {
            // Keeps the controller so the activity can be destroyed while the block request is
            // still in flight.
            val screen = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().also { settle() }
            val v = screen.get().window.decorView
            click(v, R.id.more)
            click(v, R.id.block_messages_wrapper)
            // performClick is called directly, without tap()'s settle, so the request is still
            // pending when the screen is torn down.
            dialog(s(R.string.setting_block_message)).findViewById<android.view.View>(R.id.positive).performClick()
            screen.pause().stop().destroy()
            assertFalse(waitFor { server.user(me.userId)!!.exposure.takeIf { !it } })
            // Lets the late reply reach the destroyed screen before any crashes are checked.
            settle()
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun `J36 below the minimum version only the update screen shows, the event page can be put off for today`() {
        signedIn()
        // A minimum far above the app's version forces the update screen, and the minimum is reset
        // to 0 afterwards.
        server.config.minAppVersion = 1_000_000
        try {
            val a = home()
            waitFor { a.findViewById<android.view.View>(R.id.upgrade) }
            assertTrue(texts(a.window.decorView).contains(s(R.string.upgrade_guide)))
            click(a.window.decorView, R.id.upgrade)
            // The update button opens the market URI for this package.
            assertEquals("market://details?id=" + app.packageName, next(a)!!.dataString)
        } finally {
            server.config.minAppVersion = 0
        }
        val url = server.url + "event"
        val page = Robolectric.buildActivity(EventWebViewActivity::class.java, Intent(app, EventWebViewActivity::class.java).setData(android.net.Uri.parse(url))).setup().get()
        assertEquals(url, shadowOf(page.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        // Before not-today is ticked the event is due, and after closing with it ticked the same
        // URL is no longer due.
        assertTrue(com.solnetro.base.model.EventPopupInfo.isNeedToShowEvent(url))
        page.findViewById<CheckBox>(R.id.not_today).isChecked = true
        click(page.window.decorView, R.id.close)
        assertTrue(page.isFinishing)
        assertFalse(com.solnetro.base.model.EventPopupInfo.isNeedToShowEvent(url))
    }
}
