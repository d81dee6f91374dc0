/*
 * Calls the app's Retrofit clients and the subscribeApi helper against the shared ServerStandIn.
 * It checks the headers both clients send, how an HTTP error reply becomes an ApiError, and which
 * toast each kind of failure leads to. latestToast waits until a toast text exists before the
 * comparison.
 */
package com.solnetro.randomtalk.server

import app.device.DeviceInfo
import app.prefs.AppPrefs
import app.util.generateError
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.MatchApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.Gender
import com.solnetro.base.model.User
import com.solnetro.base.model.UserInfo
import com.solnetro.randomtalk.AppTest
import com.solnetro.randomtalk.R
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import java.net.UnknownHostException

/** The rules the app's API layer rests on, through ApiClient/MatchApiClient against the server stand-in. */
class ApiLayerTest : AppTest() {
    private val server = ServerStandIn.shared()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun latestToast(): String = waitFor("a toast") { ShadowToast.getTextOfLatestToast() }

    @Test
    fun `both clients send the user, push token, device and app headers`() {
        AppPrefs.token = "push-token"
        val me = signedIn("Headers")
        ApiClient.getService().getUser().blockingGet()
        // The headers are captured now, because the next call through the match client replaces
        // lastHeaders.
        val api = server.lastHeaders
        MatchApiClient.matchApiService.leave(UserInfo("", 1, 10001, "US", Gender.Male, Gender.Anyone)).blockingAwait()
        // Both requests must carry the same six headers, with the user id, token, device uuid,
        // language and app version.
        for (headers in listOf(api, server.lastHeaders)) {
            assertEquals(me.userId, headers["user-id"])
            assertEquals("push-token", headers["token"])
            assertEquals(DeviceInfo.uuid(app), headers["uuid"])
            assertEquals("android", headers["device_type"])
            assertEquals("10001", headers["app-version"])
            assertEquals(DeviceInfo.device.deviceLanguage, headers["language"])
        }
    }

    @Test
    fun `an error reply becomes an ApiError with the HTTP code and the server's message`() {
        signedIn("Poor")
        // The large consumePoint fails with an HttpException, and generateError reads code 400 and
        // the body's message from it.
        val e = runCatching { ApiClient.getService().consumePoint(1_000_000).blockingAwait() }.exceptionOrNull() as HttpException
        val error = e.generateError()!!
        assertEquals(400, error.code)
        assertEquals("not enough points", error.message)
    }

    @Test
    fun `an unhandled API error shows the generic error toast`() {
        signedIn("Toast")
        // Only onEmpty is given, so the error falls to the default handling, which shows the
        // generic error toast.
        ApiClient.getService().consumePoint(1_000_000).subscribeApi { onEmpty {} }
        assertEquals(app.getString(R.string.error_message), latestToast())
    }

    @Test
    fun `a network error shows the no-network toast`() {
        // An UnknownHostException counts as no network and gets its own toast, not the generic
        // one.
        Single.error<User>(UnknownHostException()).subscribeApi { onNext {} }
        assertEquals(app.getString(R.string.error_no_network_guide), latestToast())
    }
}
