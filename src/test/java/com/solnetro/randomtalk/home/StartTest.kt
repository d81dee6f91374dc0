/*
 * Covers launch, sign-up, push token, recovery, sign-out and my info. Each screen is built with
 * Robolectric and checked against AppPrefs and the server's records. Tests switch accounts by
 * setting AppPrefs.user, because requests go out as whichever user it holds. In the sign-out
 * cases, reports against the user decide the rejoin wait, which the sheet shows and the next
 * sign-up enforces.
 */
package com.solnetro.randomtalk.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.prefs.AppPrefs
import com.solnetro.base.api.ApiClient
import com.solnetro.base.model.Gender
import com.solnetro.base.model.Report
import com.solnetro.base.ui.makerecoverycode.MakeRecoverCodeActivity
import com.solnetro.base.ui.recoveraccount.RecoverAccountActivity
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.ItemActivity
import com.solnetro.randomtalk.activity.MainActivity
import com.solnetro.randomtalk.activity.ModifyNameActivity
import com.solnetro.randomtalk.activity.SignOutActivity
import com.solnetro.randomtalk.activity.SignUpActivity
import com.solnetro.randomtalk.activity.SplashActivity
import com.solnetro.randomtalk.fcm.RCFirebaseMessagingService
import com.solnetro.randomtalk.ui.myinfo.MyInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** Start and account: launcher, sign-up, push token, recovery, sign-out, my info. */
class StartTest : HomeCase() {

    /**
     * Builds a new splash and returns the class name of the first activity it starts.
     */
    private fun splashGoesTo(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return waitFor { next(splash) }.component?.className
    }

    @Test
    fun `J01 the launcher goes to sign-up without a stored user, home with one`() {
        assertEquals(SignUpActivity::class.java.name, splashGoesTo())
        // Signing in stores a user, which switches the splash's target to home.
        signedIn()
        assertEquals(MainActivity::class.java.name, splashGoesTo())
    }

    private fun signUpScreen() = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()

    @Test
    fun `J02 sign-up with gender and nickname stores the user and opens home`() {
        val a = signUpScreen()
        click(a.window.decorView, R.id.gender)
        click(dialog(), s(R.string.male))
        assertEquals(s(R.string.male), a.findViewById<android.widget.TextView>(R.id.gender).text.toString())
        a.findViewById<EditText>(R.id.nick_name).setText("Neo")
        click(a.window.decorView, R.id.start)
        assertEquals(MainActivity::class.java.name, waitFor { next(a) }.component?.className)
        val user = AppPrefs.user!!
        assertEquals("Neo", server.user(user.userId)!!.nickName)
        assertEquals(Gender.Male, user.gender)
    }

    @Test
    fun `sign-up needs a gender and refuses a rejoin within the wait the sign-out sheet told`() {
        val a = signUpScreen()
        click(a.window.decorView, R.id.start)
        // Without a gender, the start button toasts and stores no user.
        assertEquals(s(R.string.select_gender), toast())
        assertNull(AppPrefs.user)

        val gone = signedIn("Gone")
        // One report from another user is filed, then the user is fetched again so AppPrefs holds
        // the server's record before sign-out.
        postAs(server.addUser("Judge"), "v1/report", Report(null, gone.userId.toLong(), "US", 1, null))
        AppPrefs.user = ApiClient.getService().getUser().blockingGet()
        val out = signOutScreen()
        click(out.window.decorView, R.id.reason_text)
        click(dialog(), s(R.string.sign_out_reason_1))
        click(out.window.decorView, R.id.confirm_button)
        // With one report, the sheet is expected to state a wait of one day.
        click(dialog(s(R.string.sign_out_re_join_day, 1)), s(R.string.confirm))
        waitFor { next(out) }
        val again = signUpScreen()
        click(again.window.decorView, R.id.gender)
        click(dialog(), s(R.string.female))
        click(again.window.decorView, R.id.start)
        // Right after sign-out, the refusal is expected to state 23 hours. takeIf skips older
        // toasts that lack that opening.
        assertEquals(s(R.string.sign_out_re_join_hours, 23), waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("You can sign up") } })
        assertNull(AppPrefs.user)
    }

    @Test
    fun `J03 sign-up asks for the push token, which is stored and broadcast`() {
        var broadcast: String? = null
        // The receiver is registered before the sign-up screen starts, so the token broadcast
        // cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { broadcast = i.getStringExtra(RCFirebaseMessagingService.tokenKey) }
        }, IntentFilter(RCFirebaseMessagingService.registrationAction))
        signUpScreen()
        val token = waitFor { broadcast }
        assertEquals(token, AppPrefs.token)
        signedIn()
        ApiClient.getService().getUser().blockingGet()
        // Requests carry the stored push token in the token header.
        assertEquals(token, server.lastHeaders["token"])
    }

    @Test
    fun `J04 a recovery code is shown and recovers the account on another install`() {
        val me = signedIn("Keeper")
        val make = Robolectric.buildActivity(MakeRecoverCodeActivity::class.java).setup().get()
        // The shown code is read from the texts under recovery_code.
        val code = waitFor { texts(make.findViewById(R.id.recovery_code)).firstOrNull() }

        // A new device id and a second account make up the other install.
        freshDevice()
        signedIn("Newcomer")
        val recover = Robolectric.buildActivity(RecoverAccountActivity::class.java).setup().get()
        click(recover.window.decorView, R.id.recover)
        // An empty code is refused with a toast.
        assertEquals(s(R.string.recovery_need_code), toast())
        recover.findViewById<EditText>(R.id.code_input).setText(code)
        click(recover.window.decorView, R.id.recover)
        // Recovery restarts at splash, with the old account in AppPrefs.
        assertEquals(SplashActivity::class.java.name, waitFor { next(recover) }.component?.className)
        assertEquals(me.userId, AppPrefs.user!!.userId)
        assertEquals("Keeper", AppPrefs.user!!.nickName)
    }

    private fun signOutScreen() = Robolectric.buildActivity(SignOutActivity::class.java).setup().get()

    @Test
    fun `J05 sign-out with a reason clears the app and returns to sign-up, where with no reports he signs up again at once`() {
        val me = signedIn("Leaver")
        AppPrefs.token = "t"
        val a = signOutScreen()
        click(a.window.decorView, R.id.reason_text)
        // Reason 6 needs free text, so the input appears and confirm stays disabled until some
        // text is entered.
        click(dialog(), s(R.string.sign_out_reason_6))
        val confirm = a.findViewById<View>(R.id.confirm_button)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.etc_input).visibility)
        assertFalse(confirm.isEnabled)
        a.findViewById<EditText>(R.id.etc_input).setText("too busy")
        assertTrue(confirm.isEnabled)
        click(a.window.decorView, R.id.confirm_button)
        // With no reports, the sheet states 0 days.
        click(dialog(s(R.string.sign_out_re_join_days, 0)), s(R.string.confirm))
        assertEquals(SignUpActivity::class.java.name, waitFor { next(a) }.component?.className)
        assertEquals(s(R.string.sign_out_success), toast())
        assertNull(AppPrefs.user)
        assertNull(AppPrefs.token)
        AppPrefs.user = me
        // A request as the signed-out account is expected to fail.
        assertTrue(runCatching { ApiClient.getService().getUser().blockingGet() }.isFailure)
        AppPrefs.user = null
        assertEquals("Back", signedIn("Back").nickName) // nobody reported him: no wait
    }

    @Test
    fun `sign-out needs a reason`() {
        signedIn()
        val a = signOutScreen()
        click(a.window.decorView, R.id.confirm_button)
        assertEquals(s(R.string.sign_out_need_select_reason), toast())
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
    }

    @Test
    fun `J06 my info shows the user, refreshes it and leads to name change and item shop`() {
        val me = signedIn("Mina", Gender.Female)
        // The name is changed on the server only, so the screen first shows the stored gender and
        // then picks up the new name on refresh.
        ApiClient.getService().modifyNickName("Mina2").blockingGet()
        val a = Robolectric.buildActivity(MyInfoActivity::class.java).setup().get()
        assertTrue(texts(a.window.decorView).contains(s(R.string.female)))
        waitFor { texts(a.window.decorView).takeIf { "Mina2" in it } }
        assertEquals("Mina2", AppPrefs.user!!.nickName)
        assertEquals(me.userId, AppPrefs.user!!.userId)
        click(a.window.decorView, R.id.nick_name_wrapper)
        assertEquals(ModifyNameActivity::class.java.name, next(a)?.component?.className)
        click(a.window.decorView, R.id.max_friend_wrapper)
        assertEquals(ItemActivity::class.java.name, next(a)?.component?.className)
    }
}
