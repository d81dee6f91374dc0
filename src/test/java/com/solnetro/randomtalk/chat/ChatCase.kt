/*
 * Base for chat screen tests. Before each test it signs me up, adds a partner at ServerStandIn,
 * has both call v1/connect so the server matches them, hands my queued pushes to PushHandler so
 * the room exists, and loads point properties. Pushes for me reach the app only when deliver is
 * called, while the partner's are collected on demand. Other helpers open ChatActivity on the room
 * and reach views in it or in the latest dialog.
 */
package com.solnetro.randomtalk.chat

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.common.push.PushHandler
import app.prefs.AppPrefs
import app.push.PushKeys
import app.storage.cache.ChatRoomCache
import app.store.StoreCase
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.MatchApiClient
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.Gender
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.User
import com.solnetro.base.model.UserInfo
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.ChatActivity
import com.solnetro.randomtalk.server.ServerStandIn
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Me signed up, a partner made at the stand-in, the two matched there; the connect push made [room]. */
abstract class ChatCase : StoreCase() {
    val server = ServerStandIn.shared()
    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var me: User
    lateinit var partnerId: String
    lateinit var room: ChatRoom
    /**
     * Pushes taken from the server for the partner but not yet asked for, so one of another type
     * taken while waiting is not lost.
     */
    private val partnerInbox = ArrayList<Map<String, String>>()

    @Before
    fun match() {
        AppPrefs.token = "push-token"
        me = signedIn()
        partnerId = server.addUser("Bob", Gender.Female)
        // The partner connects first, then me; blockingAwait holds this thread until the server
        // answers.
        asPartner("v1/connect", UserInfo("bob", 1, 10001, "US", Gender.Female, Gender.Anyone))
        MatchApiClient.matchApiService.connect(UserInfo("me", 1, 10001, "US", Gender.Male, Gender.Anyone)).blockingAwait()
        // The connect push is queued for me now, and the room below exists only after it is
        // handled.
        deliver()
        room = ChatRoomCache.getRoomByFriendId(partnerId)!!
        // Read from the server each test and set on the shared PointProperties.instance.
        PointProperties.instance.setPointPropertiesList(ApiClient.getService().getPointProperties().blockingGet())
    }

    /** The partner's side: a call to the stand-in under his user id, with a JSON [body] or a multipart one. */
    fun asPartner(path: String, body: Any? = null, multipart: RequestBody? = null): Int = postAs(partnerId, path, body, multipart)

    /** Hands my queued pushes to the push handler, as FCM would. */
    fun deliver() {
        server.takePushes(me.userId).forEach { PushHandler.instance.handle(it) }
        idle()
    }

    /** Waits for the partner's push of [type] (the app's requests run on OkHttp threads). */
    fun partnerPush(type: String): Map<String, String> = waitFor {
        // Each poll moves everything taken for the partner into partnerInbox; the first push of
        // type is removed and returned, others wait for later calls.
        partnerInbox += server.takePushes(partnerId)
        partnerInbox.firstOrNull { it[PushKeys.typeKey] == type }?.also { partnerInbox.remove(it) }
    }

    /**
     * setup() takes the activity through create, start and resume to visible; idle() then runs
     * what it posted.
     */
    fun open(): ChatActivity = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(app, room)).setup().get().also { idle() }

    fun ChatActivity.list(): RecyclerView = findViewById(R.id.recycler_view)
    fun ChatActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    /** The view [id] in the list's row at adapter position [position]. */
    fun ChatActivity.row(position: Int, id: Int): View {
        // Scrolls first so the row gets laid out; the holder can still be null until layout runs,
        // hence the waitFor.
        list().scrollToPosition(position)
        idle()
        return waitFor { list().findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(id) }
    }
    /** A file of [bytes] in the cache, standing for what a picker or recorder hands over. */
    fun file(name: String, bytes: ByteArray = ByteArray(64) { it.toByte() }) = java.io.File(app.cacheDir, name).apply { writeBytes(bytes) }

    /** The partner sends a media file of [type] through the stand-in (multipart, as the app does). */
    fun partnerMedia(path: String, part: String, name: String, vararg more: Pair<String, String>): Int {
        // Names me as receiver with a fixed stamp; every file part, this one and each in more, is
        // 16 zero bytes under the given file name.
        val body = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
            .addFormDataPart("partnerUserId", me.userId).addFormDataPart("partnerToken", "").addFormDataPart("stamp", "1")
            .addFormDataPart(part, name, RequestBody.create(MediaType.get("application/octet-stream"), ByteArray(16)))
        // Each pair in more adds another file part, part name first, file name second.
        more.forEach { (p, n) -> body.addFormDataPart(p, n, RequestBody.create(MediaType.get("application/octet-stream"), ByteArray(16))) }
        return asPartner(path, multipart = body.build())
    }

    fun toast(): String? = waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() }
    fun text(id: Int): String = app.getString(id)
    /**
     * Acts on the most recently created dialog; a missing id makes performClick throw a
     * NullPointerException.
     */
    fun clickDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick().also { idle() }
}
