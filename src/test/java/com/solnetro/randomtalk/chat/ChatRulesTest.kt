/*
 * Checks the chat screen's edge rules on the same ChatCase setup as the journey tests: failed and
 * resent texts, paging back through history, merged typing notices, a refused video, and the
 * point, friend-limit, report-once and expiry guards. Each test first sets up the failing
 * condition, such as a stopped server, seeded history or changed preferences, then opens the room.
 * Where a rule blocks an action, the test asserts that its effect is absent: no started activity,
 * no push, or unchanged server counts.
 */
package com.solnetro.randomtalk.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.chat.store.ChatMessageDao
import app.prefs.AppPrefs
import app.push.PushKeys
import com.solnetro.base.model.ChatMessage
import com.solnetro.base.model.ChatMessage.MessageType
import com.solnetro.base.model.Disconnect
import com.solnetro.base.model.Typing
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.ItemActivity
import com.solnetro.randomtalk.activity.PointActivity
import app.chat.presenter.ChatAdapter
import com.google.gson.Gson
import net.alhazmy13.mediapicker.Video.VideoPicker
import com.solnetro.base.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

class ChatRulesTest : ChatCase() {

    @Test
    fun `a text that fails is kept as failed and a tap resends it`() {
        val chat = open()
        // The port is kept so the server can be restarted at the same address the app already
        // uses.
        val port = java.net.URI(server.url).port
        server.stop()
        chat.findViewById<EditText>(R.id.input_edit).setText("offline")
        chat.click(R.id.send_button)
        // The failed text stays stored with its failed flag, and a toast asks for a retry.
        val failed = waitFor { messages(room.id).singleOrNull { it.content == "offline" && it.isSentFailed } }
        assertEquals(text(R.string.retry_send_message), toast())
        server.start(port)
        // Tapping the failed row resends it.
        chat.row(1, R.id.container).performClick()
        assertEquals("offline", partnerPush(PushKeys.chatType)[PushKeys.messageKey])
        waitFor { messages(room.id).singleOrNull { it.content == "offline" && !it.isSentFailed } }
        // The resent message replaces the failed record; both are not kept.
        assertTrue(messages(room.id).none { it.id == failed.id })
    }

    @Test
    fun `older history pages in before the first shown message, until a short page`() {
        for (i in 1..35) ChatMessageDao.instance.saveMessage(room.id, partnerId,
            ChatMessage(MessageType.YouText, "m$i", false).apply { createdAt = Date(System.currentTimeMillis() - (40 - i) * 1000L) }, false)
        val chat = open()
        // The first page is the latest 30, so row 1 is m6.
        assertEquals("m6", (chat.row(1, R.id.text) as TextView).text.toString())
        // Scrolling far up reaches the top and asks for the older page.
        chat.list().scrollBy(0, -100000)
        // The older page holds m1 to m5, only 5 of 30, so the rows become 36. A page that short
        // ends paging, so canLoadMore turns false.
        waitFor { chat.list().adapter!!.itemCount.takeIf { it == 36 } }
        assertEquals("m1", (chat.row(1, R.id.text) as TextView).text.toString())
        assertFalse((chat.list().adapter as ChatAdapter).canLoadMore)
    }

    @Test
    fun `typing notices that come together show one typing row`() {
        val chat = open()
        // Two typing notices in one deliver make a single typing row, so the rows stay at 2.
        repeat(2) { asPartner("v1/typing", Typing(null, me.userId.toLong(), 0, 1)) }
        deliver()
        assertEquals(2, chat.list().adapter!!.itemCount)
    }

    @Test
    fun `a video with no frame for its thumbnail is not sent and the progress closes`() {
        val chat = open()
        chat.click(R.id.media_button)
        val video = shadowOf(chat).nextStartedActivityForResult
        // blank.mp4 has no frame registered, so no thumbnail can be taken.
        shadowOf(chat).receiveResult(video.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH, arrayListOf(file("blank.mp4").path)))
        // The progress dialog shown for the send must be closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(text(R.string.fail_send_video), toast())
    }

    @Test
    fun `reconnecting without the points for it leads to the point shop`() {
        // The local user claims 9 points, one short of the 10 a reconnect costs, so the check
        // fails before any charge.
        AppPrefs.user = me.apply { point = 9 }
        val chat = open()
        asPartner("v1/disconnect", Disconnect(null, me.userId, "US", 1))
        deliver()
        chat.row(1, R.id.reconnect).performClick()
        assertEquals(PointActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        // The server account keeps its 50 points, because nothing was charged.
        assertEquals(50, server.user(me.userId)!!.point)
    }

    @Test
    fun `accepting a friend past the limit offers the item shop and keeps the request`() {
        // friendsListMaxCount is set through Gson's JSON tree of me. This gives a copy with a
        // friend limit of 0, so any accept goes past it.
        AppPrefs.user = Gson().run { fromJson(toJsonTree(me).asJsonObject.apply { addProperty("friendsListMaxCount", 0) }, User::class.java) }
        val chat = open()
        asPartner("v1/friends/request?friendUserId=${me.userId}")
        deliver()
        chat.click(R.id.accept_request_button)
        // Confirming the limit dialog leads to the item shop, not to an accept.
        clickDialog(R.id.positive)
        assertEquals(ItemActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.friend_request_layout).visibility)
        // No acceptance push reached the partner.
        assertTrue(server.takePushes(partnerId).none { it[PushKeys.typeKey] == PushKeys.friendAcceptType })
    }

    @Test
    fun `a partner is reported once`() {
        // The partner's id is stored as already reported before the screen opens.
        AppPrefs.addReportId(partnerId)
        val chat = open()
        chat.click(R.id.report_layout)
        assertEquals(text(R.string.report_already_token), toast())
        // No report reached the server.
        assertEquals(0, server.user(partnerId)!!.blockCount)
    }

    @Test
    fun `media older than an hour are expired`() {
        // An image message created 2 hours ago, past the one-hour limit.
        ChatMessageDao.instance.saveMessage(room.id, partnerId, ChatMessage(MessageType.YouImage, null, server.url + "files/x/a.png", null, null, false)
            .apply { createdAt = Date(System.currentTimeMillis() - 2 * 3600_000L) }, false)
        val chat = open()
        chat.row(1, R.id.image).performClick()
        assertEquals(text(R.string.expired_file), toast())
        // No viewer is started for an expired file.
        assertNull(shadowOf(chat).nextStartedActivity)
    }
}
