/*
 * Serves as the base for the home and start tests. Each test begins with a cleared cache and a new
 * ANDROID_ID, and helpers drive the screens through Robolectric. Every click goes through tap()
 * and then settle(), which advances the main looper so that posted work, timers and replies run.
 * Views are found by their visible text in a depth-first walk, then the nearest clickable parent
 * is clicked. Dialogs and toasts are read from Robolectric's shadows.
 */
package com.solnetro.randomtalk.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.prefs.AppPrefs
import app.storage.cache.CacheManager
import org.junit.Before
import com.solnetro.base.model.User
import com.solnetro.randomtalk.AppTest
import com.solnetro.randomtalk.server.ServerStandIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Screens of the start, home and settings against the server stand-in: waits, clicks by text, texts shown. */
abstract class HomeCase : AppTest() {
    /**
     * One server instance is shared by all tests, so tests that change its config put it back in
     * finally blocks.
     */
    val server: ServerStandIn = ServerStandIn.shared()

    @Before
    fun freshDevice() {
        CacheManager.clear()
        // The nanoTime suffix gives every test a device id that no earlier test used.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-" + System.nanoTime())
    }

    val app get() = RuntimeEnvironment.getApplication()

    /** Waits run the main looper's clock too: throttles, timers and the splash delay. */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * This runs twenty rounds, which is 400 ms of looper time and about 200 ms of real sleep. The
     * sleep lets background threads post their results before the next round runs them.
     */
    fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }

    /**
     * Collects the non-empty texts of visible views in child order. A hidden group hides its whole
     * subtree.
     */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * Returns the first visible TextView whose text matches exactly, searching depth-first. It
     * gives null rather than throwing when nothing matches.
     */
    fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    fun click(v: View, text: String) {
        var t: View = find(v, text)!!
        // The text usually sits in a TextView inside the clickable row, so this climbs the parents
        // until one is clickable or the root is reached.
        while (!t.isClickable && t.parent is View) t = t.parent as View
        tap(t)
    }
    fun click(v: View, id: Int) = tap(v.findViewById(id))
    fun longClick(v: View, text: String) {
        // Unlike click(v, text), this waits for the text to appear instead of failing at once.
        var t: View = waitFor { find(v, text) }
        while (!t.isLongClickable && t.parent is View) t = t.parent as View
        t.performLongClick(); settle()
    }

    /** Runs [block] as the server user [user] (the app's user-id header), then as [me] again. */
    fun <T> actingAs(user: User?, me: User?, block: () -> T): T {
        AppPrefs.user = user
        // The finally block restores me even when block throws, so a failed call cannot leave
        // later requests going out as user.
        try { return block() } finally { AppPrefs.user = me }
    }

    /**
     * Weak keys let the views of finished activities be collected.
     */
    private val tapped = java.util.WeakHashMap<View, Long>()
    /** Clicks are throttled per view (500 ms of real time): a second click on the same view waits that out. */
    private fun tap(t: View) {
        // Example: a view last tapped at 1000 ms and tapped again at 1200 ms sleeps 1000 + 550 −
        // 1200 = 350 ms, which is a 50 ms margin over the throttle. maxOf keeps the sleep at zero
        // once enough time has passed.
        tapped[t]?.let { Thread.sleep(maxOf(0, it + 550 - System.currentTimeMillis())) }
        tapped[t] = System.currentTimeMillis()
        t.performClick(); settle()
    }

    /** The latest dialog, or the showing one with [text]. */
    fun dialog(text: String? = null): View = (if (text == null) ShadowDialog.getLatestDialog() else waitFor { shownDialog(text) })!!.window!!.decorView
    /** The showing dialog with [text], or null. */
    fun shownDialog(text: String) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && find(it.window!!.decorView, text) != null }
    /**
     * True only for a dialog that is still showing.
     */
    fun dialogShows(text: String) = shownDialog(text) != null
    fun toast(): String = waitFor { ShadowToast.getTextOfLatestToast() }
    fun s(id: Int, vararg args: Any): String = app.getString(id, *args)
    /**
     * Each call takes the next started intent off the activity's shadow queue, so repeated calls
     * see successive starts and a skipped intent is gone.
     */
    fun next(a: Activity): Intent? = shadowOf(a).nextStartedActivity
}
