/*
 * Gives the friends tests a freshly signed-in user and helpers built around Robolectric's main
 * looper. Before every test, signIn makes a new user with 100 points, resets the search and
 * open-chat counters, clears and reloads the friend and chat-room caches, and fetches the app's
 * properties and point costs from the server. This all finishes before a test opens any screen.
 * The other helpers click, read dialogs and toasts, and lay out RecyclerViews at a fixed size,
 * because rows only get view holders once the list has been measured and laid out.
 */
package com.solnetro.randomtalk.friends

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPrefs
import app.storage.cache.ChatRoomCache
import app.storage.cache.FriendCache
import com.solnetro.base.api.ApiClient
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.Properties
import com.solnetro.randomtalk.AppTest
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.server.ServerStandIn
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Helpers of the friends tests: a signed-in user on the server stand-in, waiting, clicking, rows. */
abstract class FriendsTestBase : AppTest() {
    /**
     * One server is shared by all tests, so data made here stays for later ones; user names carry
     * nanoTime to stay unique.
     */
    protected val server = ServerStandIn.shared()
    protected val app get() = RuntimeEnvironment.getApplication()
    /**
     * The signed-in user's id, set in signIn.
     */
    protected var me = ""

    @Before
    fun signIn() {
        me = server.addUser("me${System.nanoTime()}", point = 100)
        AppPrefs.user = server.user(me)
        AppPrefs.searchCount = 0
        AppPrefs.blockSearchApiTime = 0
        AppPrefs.createOpenChatTime = 0
        // The caches are cleared, then reloaded. Each load reports through its callback, and the
        // wait ends once both have reported, so no test starts with half-loaded caches.
        ChatRoomCache.clear()
        FriendCache.clear()
        var loaded = 0
        FriendCache.load { loaded++ }
        ChatRoomCache.load(Runnable { loaded++ })
        waitUntil("caches loaded") { loaded == 2 }
        // Properties and point costs are fetched from the server, so the limits and costs that
        // tests and screens read are the server's own.
        Properties.instance = ApiClient.getService().getProperties(1, "en").blockingGet()
        PointProperties.instance.setPointPropertiesList(ApiClient.getService().getPointProperties().blockingGet())
    }

    /**
     * The resource is formatted with its args first, so the wait compares against the exact text,
     * for example open_chat_add_limit_time with 2.
     */
    protected fun waitToast(res: Int, vararg args: Any) = app.getString(res, *args).let { t -> waitUntil(t) { ShadowToast.getTextOfLatestToast() == t } }

    /** Clicks a throttled view: its throttle window (500 ms) is left to pass first. */
    protected fun click(v: View) {
        Thread.sleep(550); v.performClick(); shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Searches inside the dialog's custom content area, where the dialog's own views are placed.
     */
    protected fun <T : View> Dialog.custom(id: Int): T = findViewById<ViewGroup>(R.id.custom).findViewById(id)

    protected fun RecyclerView.lay(height: Int) {
        // Measures exactly 1080 px wide at the given height, then lays out. Robolectric draws no
        // frames, so rows are only bound by this pass.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
    }

    /**
     * A 3000 px height lets the rows fit so they get view holders; the !! throws for a position
     * still unbound.
     */
    protected fun RecyclerView.row(i: Int): View = lay(3000).let { findViewHolderForAdapterPosition(i)!!.itemView }

    protected fun RecyclerView.named(name: String): View =
        (0 until adapter!!.itemCount).map { row(it) }.first { it.findViewById<TextView>(R.id.name).text == name }

    /**
     * setup runs the activity through create, start and resume before it is returned.
     */
    protected fun <T : Activity> start(intent: Intent, cls: Class<T>): T = Robolectric.buildActivity(cls, intent).setup().get()
}
