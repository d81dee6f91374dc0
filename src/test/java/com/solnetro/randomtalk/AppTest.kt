/*
 * Base for every app test, run under Robolectric. Construction makes sure ServerStandIn is
 * running; before each test the image loader provider is registered, and after each one the app's
 * OkHttp calls are let finish before Koin stops, in that order. Helpers turn the main looper, poll
 * until a value appears, sign a user up through ApiClient and post as another user.
 */
package com.solnetro.randomtalk

import android.os.Looper
import app.prefs.AppPrefs
import com.google.gson.Gson
import com.solnetro.base.api.ApiClient
import com.solnetro.base.model.Gender
import com.solnetro.base.model.UpdateUser
import com.solnetro.base.model.User
import com.solnetro.randomtalk.server.ServerStandIn
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: Robolectric starts RCApplication (and with it Koin) for every test,
 * and Koin's global context outlives the test, so it is stopped after each one. The server
 * stand-in runs for all of them, and the app's server settings point at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    init {
        // Runs at construction, before any @Before method, so the server exists when setup code
        // first calls it.
        ServerStandIn.shared()
    }

    /** Android creates the manifest's image loader provider at start; Robolectric does not. */
    @Before
    fun startProviders() {
        // The second argument is the authority the provider is registered under.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.solnetro.randomtalk.com.squareup.picasso")
    }

    @After
    fun stopKoinAfterTest() {
        // Waits first, so no call of this test is still running when Koin's context is stopped.
        finishCalls()
        stopKoin()
    }

    /**
     * Lets the app's calls still running end, so that no reply of this test reaches the next test's
     * main looper (OkHttp names a call's thread after its URL while the call runs).
     */
    private fun finishCalls() {
        // Polls every 10 ms for at most 30 s; after that it returns even if a call is still
        // running, without failing the test.
        val end = System.currentTimeMillis() + 30_000
        while (Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") } && System.currentTimeMillis() < end) {
            Thread.sleep(10)
        }
    }

    /** One turn of the main looper while a test waits; the screen tests also run its clock. */
    open fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Turns the main looper until [get] gives a value; the app's replies come on OkHttp threads. */
    fun <T : Any> waitFor(what: String = "state", get: () -> T?): T {
        // The looper turns before each get, and the deadline is checked only after get, so a value
        // that appears at the deadline still counts.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            idle()
            get()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** [waitFor] a condition. */
    fun waitUntil(what: String = "state", done: () -> Boolean) {
        // takeIf turns false into null so waitFor keeps turning; true comes back as the non-null
        // value that ends it.
        waitFor(what) { done().takeIf { it } }
    }

    /** A user signed up on the stand-in through the app's service, stored as the app's user. */
    fun signedIn(nick: String = "Me", gender: Gender = Gender.Male): User =
        ApiClient.getService().updateUser(UpdateUser(nick, null, null, gender.value, null, 20)).blockingGet()
            .also { AppPrefs.user = it }

    /** Another user's call to the stand-in (his user-id header), with a JSON [body] or a multipart one; gives the status. */
    fun postAs(userId: String, path: String, body: Any? = null, multipart: RequestBody? = null): Int {
        // With no body the JSON part is an empty string, still posted as application/json; a
        // multipart body replaces it entirely.
        val json = RequestBody.create(MediaType.get("application/json"), if (body == null) "" else Gson().toJson(body))
        val request = Request.Builder().url(ServerStandIn.shared().url + path).header("user-id", userId).post(multipart ?: json).build()
        // use closes the response; only the status code is returned and the body is dropped.
        return OkHttpClient().newCall(request).execute().use { it.code() }
    }
}
