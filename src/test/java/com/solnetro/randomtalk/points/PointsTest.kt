/*
 * Drives the item, language and point shops, the emulator notice and the picture viewer under
 * Robolectric against the shared ServerStandIn. Each purchase is checked on both the server user
 * and AppPrefs.user. signIn creates a server user with a set balance and copies it into
 * AppPrefs.user, so the screen and the server start equal. idle() is overridden to advance the
 * main looper by 20 ms each time, so delayed posts also run. sheet() reads
 * ShadowDialog.getLatestDialog(), so it always means the most recently created dialog.
 */
package com.solnetro.randomtalk.points

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.prefs.AppPrefs
import app.push.PushKeys
import com.anjlab.android.iab.v3.PurchaseData
import com.solnetro.base.api.ApiClient
import com.solnetro.randomtalk.AppTest
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.EmulatorActivity
import com.solnetro.randomtalk.activity.ItemActivity
import com.solnetro.randomtalk.activity.LanguagePointActivity
import com.solnetro.randomtalk.activity.PhotoActivity
import com.solnetro.randomtalk.activity.PointActivity
import com.solnetro.randomtalk.server.ServerStandIn
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.Date
import javax.imageio.ImageIO

/** Jobs J33-J36 and J22's image viewer, and the point rules, against the server stand-in. */
class PointsTest : AppTest() {
    private val server = ServerStandIn.shared()
    private val app get() = RuntimeEnvironment.getApplication()

    /** A user with [point] points on the server, stored as the app's user; returns his id. */
    private fun signIn(point: Int): String =
        server.addUser("Buyer", point = point).also { AppPrefs.user = server.user(it) }

    /** Waits run the main looper's clock too. */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The latest bottom sheet: its title and a click on its positive button. */
    private fun sheet(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.title() = findViewById<TextView>(R.id.title).text.toString()
    private fun Dialog.confirm() = findViewById<View>(R.id.positive).performClick()

    /**
     * Waits until the latest toast's text equals the string of resId.
     */
    private fun toast(resId: Int) = waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(resId) }

    @Test
    fun `J33 item shop raises the friend limit`() {
        val me = signIn(point = 150)
        val shop = start(ItemActivity::class.java, ItemActivity.newIntent(app))
        // The cost text is filled from the server's point list, so the click waits for 100 to
        // appear.
        waitUntil { shop.text(R.id.increase_friend_cost) == "100" }
        shop.findViewById<View>(R.id.increase_friend).performClick()
        sheet().confirm()
        waitUntil { shop.isFinishing }
        // 150 - 100 leaves 50. The friend limit becomes 25 on the server and in the stored user
        // alike.
        assertEquals(25, server.user(me)!!.friendsListMaxCount)
        assertEquals(50, server.user(me)!!.point)
        assertEquals(25, AppPrefs.user!!.friendsListMaxCount)
    }

    @Test
    fun `J34 language days buys seven days of language matching`() {
        val me = signIn(point = 200)
        val shop = start(LanguagePointActivity::class.java, LanguagePointActivity.createIntent(app))
        // Seven days cost 150, and 150 / 7 = 21.4 is shown per day as 21.
        waitUntil { shop.text(R.id.seven_day_total_cost_text).contains("150") }
        assertTrue(shop.text(R.id.seven_day_per_day_text).startsWith("21 "))
        shop.findViewById<View>(R.id.seven_day_layout).performClick()
        sheet().confirm()
        waitUntil { shop.isFinishing }
        // 200 - 150 = 50 on both sides, and the country list now reports the language as
        // purchased.
        assertEquals(50, AppPrefs.user!!.point)
        assertEquals(50, server.user(me)!!.point)
        assertTrue(ApiClient.getService().getCountryList().blockingGet().purchased)
    }

    @Test
    fun `J35 point shop sends pending points, billing is unavailable and no video ad is ready`() {
        val me = signIn(point = 40)
        // A pending 25 points is stored locally. Opening the shop sends it, so the server's 40
        // becomes 65 and the local value drops to 0.
        AppPrefs.point = 25
        val screen = Robolectric.buildActivity(PointActivity::class.java, PointActivity.newIntent(app)).setup()
        val shop = screen.get()
        // Billing is unavailable, so the shop shows this toast and hides the purchase section.
        toast(R.string.point_in_app_unavailable)
        waitUntil { shop.findViewById<View>(R.id.purchase_wrapper).visibility == View.GONE }
        waitUntil { AppPrefs.point == 0 }
        assertEquals(65, server.user(me)!!.point)
        // the balance shown on entering the screen again (the first refresh may have crossed the save)
        screen.pause().resume()
        waitUntil { shop.text(R.id.point_text) == "65" }
        // With no video ad loaded, the free-point button gives only the ad_not_ready toast, and
        // the balance stays 65.
        shop.findViewById<View>(R.id.free_point_video_1).performClick()
        toast(R.string.ad_not_ready)
        assertEquals(65, server.user(me)!!.point)
    }

    @Test
    fun `J36 emulator screen clears the task and shows its notice`() {
        val intent = EmulatorActivity.newIntent(app)
        // The intent's flags must be exactly these two, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        // The content view's first child is a ViewGroup whose first child is the notice text.
        val root = start(EmulatorActivity::class.java, intent).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(app.getString(R.string.emulator_guide), (root.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun `J22 image viewer shows a received picture by URL and a local one by URI`() {
        // An 8 by 6 PNG made in memory with ImageIO serves both as the upload and as the local
        // file.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // a partner sends me a picture; its push carries the URL the viewer gets
        val me = signIn(point = 0)
        // The second signIn replaces AppPrefs.user, so the upload below is sent by the partner to
        // me.
        signIn(point = 0) // the partner
        val part = MultipartBody.Part.createFormData("image", "photo.png", RequestBody.create(MediaType.parse("image/png"), png))
        ApiClient.getService().sendImage(me, "", "1", part).blockingAwait()
        // The image push queued for me carries the URL the viewer is given.
        val url = server.takePushes(me).single()[PushKeys.imageUrlKey]!!
        val file = File(app.cacheDir, "local.png").apply { writeBytes(png) }
        // Each intent builds a new viewer, which passes once its ImageView holds a drawable.
        for (intent in listOf(PhotoActivity.createIntentWithUrl(app, url), PhotoActivity.createIntentWithUri(app, Uri.fromFile(file)))) {
            val viewer = start(PhotoActivity::class.java, intent)
            val image = viewer.findViewById<ImageView>(R.id.image)
            waitUntil { image.drawable != null }
        }
    }

    @Test
    fun `a cost equal to the balance is affordable`() {
        // A balance of 100 against a cost of 100 opens the item's confirm sheet, not the
        // need-more-points sheet.
        signIn(point = 100)
        val shop = start(ItemActivity::class.java, ItemActivity.newIntent(app))
        waitUntil { shop.text(R.id.increase_chat_room_cost) == "100" }
        shop.findViewById<View>(R.id.increase_chat_room).performClick()
        assertEquals(app.getString(R.string.item_increase_chat_room), sheet().findViewById<TextView>(R.id.sub_message).text.toString())
    }

    @Test
    fun `a balance short of the cost opens the sheet that leads to the point shop`() {
        // 29 is one short of the 30 for one day, so the sheet leads to the point shop and the
        // server balance stays 29.
        val me = signIn(point = 29)
        val shop = start(LanguagePointActivity::class.java, LanguagePointActivity.createIntent(app))
        waitUntil { shop.text(R.id.one_day_total_cost_text).contains("30") }
        shop.findViewById<View>(R.id.one_day_layout).performClick()
        assertEquals(app.getString(R.string.need_more_points), sheet().title())
        sheet().confirm()
        assertEquals(PointActivity::class.java.name, shadowOf(shop).nextStartedActivity.component!!.className)
        assertEquals(29, server.user(me)!!.point)
    }

    @Test
    fun `a stored purchase the server refuses is validated again and ends the shop with the error sheet`() {
        val me = signIn(point = 10)
        // The refused purchase is stored before the shop opens, so the shop finds it on start-up.
        AppPrefs.addInvalidProduct(PurchaseData().apply {
            packageName = app.packageName; productId = "point_1000"; purchaseToken = "token"; orderId = "order"; purchaseTime = Date()
        })
        val shop = start(PointActivity::class.java, PointActivity.newIntent(app))
        // The server refuses it again, the stored list is emptied, and confirming the error sheet
        // finishes the shop; the balance stays 10.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.title)?.text == app.getString(R.string.error_occur) }
        assertTrue(AppPrefs.invalidProducts.isEmpty())
        sheet().confirm()
        assertTrue(shop.isFinishing)
        assertEquals(10, server.user(me)!!.point)
    }
}
