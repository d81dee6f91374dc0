/*
 * Drives the open chat screen end to end under Robolectric. Each test seeds or opens a room
 * through the ChatCase helpers, acts on the screen's views, then checks up to three places: the
 * adapter's rows, the pushes the partner receives from the test server, and the messages stored
 * for the room. The partner's actions are played in with asPartner and handed to the screen by
 * deliver, which may carry several at once, so every check on an incoming message follows a
 * deliver. Results that come later are polled with waitFor or waitUntil, while main-looper work is
 * flushed with idle.
 */
package com.solnetro.randomtalk.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.chat.store.ChatMessageDao
import app.push.PushKeys
import app.storage.cache.ChatRoomCache
import com.mlsdev.rximagepicker.HiddenActivity
import com.mlsdev.rximagepicker.RxImagePicker
import com.solnetro.base.model.Chat
import com.solnetro.base.model.ChatMessage
import com.solnetro.base.model.ChatMessage.MessageType
import com.solnetro.base.model.Disconnect
import com.solnetro.base.model.Typing
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.PhotoActivity
import com.solnetro.randomtalk.fragment.RecordDialogFragment
import com.solnetro.randomtalk.fragment.VoicePlayerDialogFragment
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import net.alhazmy13.mediapicker.Video.VideoPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.Date

class ChatJobsTest : ChatCase() {

    @Test
    fun `J18 opening a room shows its header, drawer and the latest page of history`() {
        // Seeds 35 partner texts one second apart, oldest first: m1 is 39 s old and m35 is 5 s
        // old. m35 is therefore the latest, and the first page holds m6 to m35.
        for (i in 1..35) ChatMessageDao.instance.saveMessage(room.id, partnerId,
            ChatMessage(MessageType.YouText, "m$i", false).apply { createdAt = Date(System.currentTimeMillis() - (40 - i) * 1000L) }, false)
        val chat = open()
        assertEquals("Bob", chat.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals("Bob", chat.findViewById<TextView>(R.id.name_text).text.toString())
        // 31 rows are the latest 30 messages plus one row at position 0 that is not a message, so
        // row 30 holds the newest text.
        assertEquals(31, chat.list().adapter!!.itemCount)
        assertEquals("m35", (chat.row(30, R.id.text) as TextView).text.toString())
        chat.click(R.id.drawer_button)
        val drawer = chat.findViewById<DrawerLayout>(R.id.drawer)
        repeat(10) { // the slide settles on draw passes, which Robolectric does not make
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            drawer.computeScroll()
        }
        // The drawer opens from the END edge, so it is checked there.
        assertTrue(drawer.isDrawerOpen(GravityCompat.END))
    }

    @Test
    fun `J19 a text goes to the partner, is stored and shown, typing is announced, empty text is ignored`() {
        val chat = open()
        // Setting the text is what makes the screen announce typing, so the typing push is awaited
        // before the send.
        chat.findViewById<EditText>(R.id.input_edit).setText("hello")
        partnerPush(PushKeys.typingType)
        chat.click(R.id.send_button)
        assertEquals("hello", partnerPush(PushKeys.chatType)[PushKeys.messageKey])
        // Polls until exactly one stored message is an outgoing text with this content and no
        // failed flag.
        waitFor { messages(room.id).singleOrNull { it.messageType == MessageType.MeText && it.content == "hello" && !it.isSentFailed } }
        // Two rows: the leading non-message row plus the sent text.
        assertEquals(2, chat.list().adapter!!.itemCount)
        // The input is left empty after a send, so this second tap must push nothing. The 300 ms
        // pause gives any push time to arrive before the queue is checked empty.
        chat.click(R.id.send_button)
        Thread.sleep(300)
        assertTrue(server.takePushes(partnerId).isEmpty())
    }

    @Test
    fun `J20 image, voice and video are picked, uploaded and summarised`() {
        val chat = open()
        chat.click(R.id.gallery_button)
        // The gallery goes through RxImagePicker, which starts its HiddenActivity to host the
        // picker.
        assertEquals(HiddenActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        // An 8×8 PNG is written so the picked file is a real, decodable image.
        val picked = file("picked.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // The pick is fed straight into RxImagePicker instead of coming back from the picker
        // activity.
        RxImagePicker.with(chat).onImagePicked(Uri.fromFile(picked))
        idle()
        // A picked image is not sent at once: it first goes to UCrop, which is started for a
        // result with REQUEST_CROP.
        val crop = shadowOf(chat).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        // The crop screen is really run on the chat's intent, and the result code and data it sets
        // are handed back to the chat, as the system would do when it finishes.
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        shadowOf(chat).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        idle()
        // The image is uploaded before it is pushed, so its URL must point at the test server.
        assertTrue(partnerPush(PushKeys.imageType)[PushKeys.imageUrlKey]!!.startsWith(server.url))
        // A stored message whose content is the image-sent summary string must appear.
        waitFor { messages(room.id).firstOrNull { it.content == text(R.string.chat_image_sent) } }

        chat.click(R.id.voice_button)
        assertTrue(chat.supportFragmentManager.findFragmentByTag("record") is RecordDialogFragment)
        // The recorder's result is given straight to the chat's accept with a file path, skipping
        // the dialog that RecordAndVoiceTest covers.
        chat.accept(file("voice.m4a").path)
        partnerPush(PushKeys.audioType)
        waitFor { messages(room.id).firstOrNull { it.content == text(R.string.chat_voice_sent) } }

        chat.click(R.id.media_button)
        val video = shadowOf(chat).nextStartedActivityForResult
        assertEquals(VideoPicker.VIDEO_PICKER_REQUEST_CODE, video.requestCode)
        val path = file("clip.mp4").path
        // A frame at time 0 is registered for the path so a thumbnail can be taken; without one
        // the video is refused, as ChatRulesTest shows.
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        // The result carries the picked path in a list under EXTRA_VIDEO_PATH, as the video picker
        // returns it.
        shadowOf(chat).receiveResult(video.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH, arrayListOf(path)))
        // A video push carries a thumbnail URL besides the video.
        assertTrue(partnerPush(PushKeys.videoType).containsKey(PushKeys.thumbnailUrlKey))
        waitFor { messages(room.id).firstOrNull { it.content == text(R.string.chat_video_sent) } }
        // Four rows: the leading row plus the image, voice and video messages.
        assertEquals(4, chat.list().adapter!!.itemCount)
    }

    @Test
    fun `J21 the partner's pushes are stored and shown in the open room, and his leaving ends it`() {
        val chat = open()
        asPartner("v1/typing", Typing(null, me.userId.toLong(), 0, 1))
        deliver()
        // Only the typing notice has arrived, so the second row is a typing row.
        assertEquals(2, chat.list().adapter!!.itemCount)
        asPartner("v2/message/send", Chat(null, me.userId, "hi there"))
        deliver()
        assertEquals("hi there", (chat.row(1, R.id.text) as TextView).text.toString())
        // The incoming text also becomes the cached room's last message.
        assertEquals("hi there", ChatRoomCache.getRoom(room.id)!!.lastMessage)
        asPartner("v1/disconnect", Disconnect(null, me.userId, "US", 1))
        deliver()
        // The disconnect adds a third row and disables the input, so nothing more can be typed.
        assertEquals(3, chat.list().adapter!!.itemCount)
        assertFalse(chat.findViewById<View>(R.id.input_edit).isEnabled)
    }

    @Test
    fun `J22 media open their viewers and a partner's text is copied by long press`() {
        val chat = open()
        // Four messages arrive in one deliver and fill rows 1 to 4 in order: text, image, voice,
        // video.
        asPartner("v2/message/send", Chat(null, me.userId, "copy me"))
        partnerMedia("v2/image/send", "image", "a.png")
        partnerMedia("v2/audio/send", "audio", "a.m4a")
        partnerMedia("v2/video/send", "video", "a.mp4", "thumbnail" to "t.jpg")
        deliver()
        val voiceUrl = messages(room.id).first { it.messageType == MessageType.YouVoice }.contentUrl
        // Robolectric's ShadowMediaPlayer only plays sources that it has MediaInfo for. This one
        // lasts 1000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceUrl), ShadowMediaPlayer.MediaInfo(1000, 0))
        // A long press on the partner's text copies it and confirms with a toast.
        chat.row(1, R.id.container).performLongClick()
        assertEquals(text(R.string.chat_long_click_copy), toast())
        chat.row(2, R.id.image).performClick()
        val photo = shadowOf(chat).nextStartedActivity
        assertEquals(PhotoActivity::class.java.name, photo.component!!.className)
        chat.row(3, R.id.voice_wrapper).performClick()
        idle()
        // The voice player dialog is shown under the tag "voice" after the looper runs.
        assertTrue(chat.supportFragmentManager.findFragmentByTag("voice") is VoicePlayerDialogFragment)
        chat.row(4, R.id.video_wrapper).performClick()
        // A video is handed to an outside viewer through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(chat).nextStartedActivity.action)
    }

    @Test
    fun `J23 an ended chat is reconnected for its point cost, an empty message is refused`() {
        val chat = open()
        asPartner("v1/disconnect", Disconnect(null, me.userId, "US", 1))
        deliver()
        // After the disconnect, row 1 is the ended row with its reconnect button.
        chat.row(1, R.id.reconnect).performClick()
        idle()
        clickDialog(R.id.positive)
        // Confirming with no message is refused with a toast, and nothing is sent.
        assertEquals(text(R.string.type_message), toast())
        chat.row(1, R.id.reconnect).performClick()
        idle()
        // The message field sits inside the dialog's custom area.
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.custom).findViewById<EditText>(R.id.message).setText("again?")
        clickDialog(R.id.positive)
        assertEquals("again?", partnerPush(PushKeys.chatReconnectType)[PushKeys.messageKey])
        // A reconnect costs 10 points, so this polls until the server account is exactly 10 below
        // the user's starting points.
        waitFor { server.user(me.userId)!!.point.takeIf { it == me.point - 10 } }
        // A successful reconnect enables the input again.
        assertTrue(chat.findViewById<View>(R.id.input_edit).isEnabled)
    }

    @Test
    fun `J24 friend requests both ways through the drawer and the banner`() {
        val chat = open()
        chat.click(R.id.add_friend_layout)
        // A request from the drawer needs confirmation before the friend push goes out.
        clickDialog(R.id.positive)
        partnerPush(PushKeys.friendType)
        // The partner's request is only a path carrying this user's id, with no body.
        asPartner("v1/friends/request?friendUserId=${me.userId}")
        deliver()
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.friend_request_layout).visibility)
        // Accepting pushes the acceptance to the partner and hides the banner.
        chat.click(R.id.accept_request_button)
        partnerPush(PushKeys.friendAcceptType)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.friend_request_layout).visibility)
    }

    @Test
    fun `J25 the drawer reports the partner and leaves the room`() {
        val chat = open()
        chat.click(R.id.report_layout)
        // A reason must be picked before the report is confirmed.
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.reason_insults).isChecked = true
        clickDialog(R.id.positive)
        // On the server, the report shows as one more block count for the partner.
        waitFor { server.user(partnerId)!!.blockCount.takeIf { it == 1 } }
        assertEquals(text(R.string.report_respond), toast())
        chat.click(R.id.leave_layout)
        // Leaving needs confirmation. It then pushes a disconnect to the partner, finishes the
        // screen and drops the room from the cache.
        clickDialog(R.id.positive)
        partnerPush(PushKeys.disconnectType)
        assertTrue(chat.isFinishing)
        assertEquals(null, ChatRoomCache.getRoom(room.id))
    }

    @Test
    fun `J25 a lost network shows the no-network sheet, its return after the chat ended the refresh guide`() {
        val chat = open()
        // The screen's network callbacks are taken from the shadowed ConnectivityManager and
        // called by hand, as if the connection had changed.
        val callbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        val network = ShadowNetwork.newInstance(1)
        callbacks.forEach { it.onLost(network) }
        idle()
        // Losing the network shows the sheet titled with the no-network string.
        assertEquals(text(R.string.error_no_network_title), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title).text.toString())
        asPartner("v1/disconnect", Disconnect(null, me.userId, "US", 1))
        deliver()
        assertFalse(chat.findViewById<View>(R.id.input_edit).isEnabled)
        callbacks.forEach { it.onAvailable(network) }
        // When the network returns after the chat has ended, a toast points the user at refresh.
        // waitUntil polls because the toast can come later.
        waitUntil { ShadowToast.getTextOfLatestToast() == text(R.string.click_refresh_guide) }
    }
}
