/*
 * Drives the find-friend screen and open-chat creation against the shared test server, signed in
 * by FriendsTestBase as a fresh user with 100 points. A search is started by setting the query and
 * firing the IME search action, and results are read from the list's adapter. The rule tests cover
 * the search guards: a code sheet on every N-th search and after ten pages, and a one-hour block
 * after 100 result pages, which is checked on the presenter directly through a counting
 * FriendView. The open-chat tests pick topics in a dialog, create the chat and check the server's
 * list, its refusals and the five-minute spacing kept in AppPrefs.createOpenChatTime.
 */
package com.solnetro.randomtalk.friends

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.friend.search.FindFriendPresenterImpl
import app.friend.search.FriendView
import app.prefs.AppPrefs
import app.storage.cache.ChatRoomCache
import com.solnetro.base.api.ApiClient
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.PointProperty
import com.solnetro.base.model.Properties
import com.solnetro.base.model.User
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.AddOpenChatActivity
import com.solnetro.randomtalk.activity.FindNewFriendActivity
import com.solnetro.randomtalk.fragment.OpenChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Find friend (J28) and create open chat (J30) with their rules. */
class FriendsTest : FriendsTestBase() {
    private fun search(a: Activity, text: String) {
        a.findViewById<EditText>(R.id.find_friend).apply { setText(text); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // Flushes the main looper so the work started by the action runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Answers the bot-check sheet: a wrong entry keeps it open, the right one closes it. */
    private fun enterCode(d: Dialog, input: String) {
        d.findViewById<EditText>(R.id.code_input).setText(input)
        d.findViewById<View>(R.id.positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the code shown on the sheet and enters it, which passes the check.
     */
    private fun passCode(d: Dialog) = enterCode(d, d.findViewById<TextView>(R.id.random_code).text.toString())

    @Test
    fun `J28 find friend searches by nickname and sends a paid first message`() {
        // Names start with a per-run tag because the server keeps users across tests, so only this
        // run's users match.
        val tag = "j28x${System.nanoTime() % 100000}"
        val quiet = server.addUser("${tag}quiet")
        val bob = server.addUser("${tag}bob")
        // The quiet user turns off search exposure while signed in as itself, then sign-in goes
        // back to me.
        AppPrefs.user = server.user(quiet); ApiClient.getService().sendSearchExposure(false).blockingAwait()
        AppPrefs.user = server.user(me)
        Thread.sleep(50)
        val a = start(Intent(app, FindNewFriendActivity::class.java), FindNewFriendActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.list)
        search(a, "")
        // An empty query shows no results.
        assertEquals(0, list.adapter!!.itemCount)
        search(a, "${tag}nobody")
        waitUntil("no result") { a.findViewById<View>(R.id.no_result).visibility == View.VISIBLE }
        search(a, tag)
        // The tag matches exactly the two users added here.
        waitUntil("results") { list.adapter!!.itemCount == 2 && list.visibility == View.VISIBLE }
        click(list.named("${tag}quiet"))
        // A user who hid from search cannot be messaged; a toast says so.
        waitToast(R.string.find_friend_block_get_message)
        click(list.named("${tag}bob"))
        val d = dialog()
        // The first message to a new friend costs points read from PointProperties, and the sheet
        // states that cost.
        val cost = PointProperties.instance.getPoint(PointProperty.Status.SendMessageForNewFriend)
        assertEquals(app.getString(R.string.send_message_point_inform, cost), d.custom<TextView>(R.id.point_inform).text.toString())
        d.custom<EditText>(R.id.message).setText("hello bob")
        d.findViewById<View>(R.id.positive).performClick()
        waitToast(R.string.send_message_success)
        // Sending creates a cached room in the meFindFriend state holding the message, and pushes
        // the text to the other user.
        val room = ChatRoomCache.getRoomByFriendId(bob)!!
        assertEquals(ChatRoom.ChatRoomState.meFindFriend, room.chatRoomState)
        assertEquals("hello bob", room.lastMessage)
        assertTrue(server.takePushes(bob).any { it.values.contains("hello bob") })
        // me started with 100 points, so both the local copy and the server must show 100 minus
        // the cost.
        waitUntil("points consumed") { AppPrefs.user!!.point == 100 - cost }
        assertEquals(100 - cost, server.user(me)!!.point)
    }

    @Test
    fun `rule - every N-th search first asks for the code`() {
        val n = Properties.instance.randomCodeCount.toLong()
        server.addUser("codeuser")
        // With searchCount already at N, the next search asks for the code first. Passing it
        // counts the search, so N becomes N + 1.
        AppPrefs.searchCount = n
        val a = start(Intent(app, FindNewFriendActivity::class.java), FindNewFriendActivity::class.java)
        search(a, "codeuser")
        val d = dialog()
        assertTrue(d.isShowing)
        // Letters and a two-digit entry are refused, each with its own toast.
        enterCode(d, "ab"); waitToast(R.string.code_not_number)
        enterCode(d, "12"); waitToast(R.string.code_length_wrong)
        val code = d.findViewById<TextView>(R.id.random_code).text.toString().toInt()
        // One off the shown code keeps its digit count, so only the value is wrong. 1000 would
        // become 999 and fail on length, so 1001 is used instead.
        enterCode(d, (if (code == 1000) 1001 else code - 1).toString()); waitToast(R.string.code_wrong)
        assertTrue(d.isShowing)
        // No search ran while the sheet stayed open.
        assertEquals(0, a.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        passCode(d)
        assertFalse(d.isShowing)
        assertEquals(n + 1, AppPrefs.searchCount)
        waitUntil("search after the code") { a.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount > 0 }
    }

    @Test
    fun `rule - after 10 pages scrolling asks for the code`() {
        val tag = "pg${System.nanoTime() % 100000}x"
        // 225 users: 11 full pages of 20 and a last page of 5.
        repeat(20 * 11 + 5) { server.addUser("$tag$it") }
        Thread.sleep(400)
        val a = start(Intent(app, FindNewFriendActivity::class.java), FindNewFriendActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.list)
        search(a, tag)
        // Page p is awaited at 20 × (p - 1) rows before the scroll that asks for the next one, so
        // the loop ends having asked for page 11.
        for (page in 2..11) {
            waitUntil("page ${page - 1}") { list.adapter!!.itemCount == 20 * (page - 1) }
            list.lay(400); list.scrollBy(0, 1_000_000)
        }
        waitUntil("page 11") { list.adapter!!.itemCount == 220 }
        val before = ShadowDialog.getShownDialogs().size
        // The scroll for page 12 opens a code sheet instead and loads nothing, so the count stays
        // 220.
        list.lay(400); list.scrollBy(0, 1_000_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size)
        assertEquals(220, list.adapter!!.itemCount)
        passCode(dialog())
        // After the code, the last 5 users load, 225 in all.
        waitUntil("page after the code") { list.adapter!!.itemCount == 225 }
    }

    @Test
    fun `rule - 100 result pages block the search for an hour`() {
        server.addUser("blockme")
        var results = 0
        var blocked = 0
        // A FriendView that only counts results and block dialogs, so the presenter is checked
        // without a screen.
        val view = object : FriendView {
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun showSearchResult(nickName: String, userList: List<User>, hasMore: Boolean, canSearch: Boolean) { results++ }
            override fun showFindFailed() {}
            override fun showBlockDialog() { blocked++ }
        }
        val presenter = FindFriendPresenterImpl<FriendView>().apply { attachView(view) }
        // 100 searches, each awaited, stay under the block, and blockSearchApiTime stays 0.
        for (i in 1..100) {
            presenter.search("blockme", System.currentTimeMillis(), true)
            waitUntil("result $i") { results == i }
        }
        assertEquals(0L, AppPrefs.blockSearchApiTime)
        // The 101st search is refused at once, and the block time is set to now.
        presenter.search("blockme", System.currentTimeMillis(), true)
        assertEquals(1, blocked)
        assertTrue(System.currentTimeMillis() - AppPrefs.blockSearchApiTime < 5_000)
        // A new presenter is blocked too, so the block lives in AppPrefs, not in the presenter.
        val fresh = FindFriendPresenterImpl<FriendView>().apply { attachView(view) }
        fresh.search("blockme", System.currentTimeMillis(), true)
        assertEquals(2, blocked)
        // Moving the block time back one hour and 1 ms ends the block, and the search runs to the
        // 101st result.
        AppPrefs.blockSearchApiTime = System.currentTimeMillis() - 3_600_001
        fresh.search("blockme", System.currentTimeMillis(), true)
        waitUntil("search after the hour") { results == 101 }
    }

    /** Opens the topic choice and taps the given rows; returns the dialog. */
    private fun pickTopics(a: Activity, rows: IntRange): Dialog {
        click(a.findViewById(R.id.topics))
        val d = dialog()
        val rv = d.findViewById<RecyclerView>(R.id.recycler_view)
        for (i in rows) rv.row(i).performClick()
        return d
    }

    private fun confirmTopics(d: Dialog) {
        // btn_dialog_top confirms the choice, and idle applies it to the screen.
        d.findViewById<View>(R.id.btn_dialog_top).performClick(); shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `J30 create open chat with topics and an icon`() {
        val a = start(AddOpenChatActivity.newIntent(app), AddOpenChatActivity::class.java)
        click(a.findViewById(R.id.make_open_chat))
        // Creating without a topic is refused.
        waitToast(R.string.open_chat_need_select_topic)
        confirmTopics(pickTopics(a, 1..2))
        val topics = app.resources.getStringArray(R.array.open_chat_title_list)
        // Each picked topic is shown as "#" plus its title, with two spaces between topics. The
        // same text becomes the chat's title.
        assertEquals("#${topics[1]}  #${topics[2]}", a.findViewById<TextView>(R.id.topics).text.toString().trim())
        // Row 3 of the profile list picks the icon.
        a.findViewById<RecyclerView>(R.id.profile_list).row(3).performClick()
        click(a.findViewById(R.id.make_open_chat))
        waitToast(R.string.open_chat_add_success)
        assertTrue(a.isFinishing)
        // A creation time is recorded, which the five-minute rule reads.
        assertTrue(System.currentTimeMillis() - AppPrefs.createOpenChatTime < 10_000)
        // The server's global list is read from Long.MAX_VALUE, and this user's chat must carry
        // the topic title.
        val mine = ApiClient.getService().getOpenChatList(Long.MAX_VALUE, "GLOBAL").blockingGet().first { it.userId == me }
        assertEquals("#${topics[1]}  #${topics[2]}", mine.title)
    }

    @Test
    fun `rule - at most 10 topics`() {
        val a = start(AddOpenChatActivity.newIntent(app), AddOpenChatActivity::class.java)
        // Rows 0 to 10 are 11 taps; the 11th is refused with a toast naming the limit of 10.
        val d = pickTopics(a, 0..10)
        waitToast(R.string.multi_select_exceed_max, 10)
        confirmTopics(d)
        // Each topic brings one "#", so 10 are shown.
        assertEquals(10, a.findViewById<TextView>(R.id.topics).text.count { it == '#' })
    }

    @Test
    fun `rule - the server refuses a forbidden topic (451) and a blocked user (503)`() {
        val topic = app.resources.getStringArray(R.array.open_chat_title_list)[0]
        // The shared server's config is changed, so each change is undone in a finally block for
        // the tests that follow.
        server.config.forbiddenWords += topic
        try {
            val a = start(AddOpenChatActivity.newIntent(app), AddOpenChatActivity::class.java)
            confirmTopics(pickTopics(a, 0..0))
            click(a.findViewById(R.id.make_open_chat))
            // A forbidden word is refused (451) with a toast, and the screen stays open.
            waitToast(R.string.open_chat_add_unavailable_word)
            assertFalse(a.isFinishing)
            server.config.forbiddenWords -= topic
            val intercept = server.config.reportInterceptCount
            // With reportInterceptCount at 0, the server answers as for a blocked user (503),
            // which shows a block sheet.
            server.config.reportInterceptCount = 0
            try {
                click(a.findViewById(R.id.make_open_chat))
                waitUntil("block sheet") { dialog().isShowing && dialog().findViewById<TextView>(R.id.message)?.text == app.getString(R.string.open_chat_create_block_msg) }
            } finally {
                server.config.reportInterceptCount = intercept
            }
            // Neither refusal records a creation time.
            assertEquals(0L, AppPrefs.createOpenChatTime)
        } finally {
            server.config.forbiddenWords -= topic
        }
    }

    @Test
    fun `rule - a new open chat only 5 minutes after the last`() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // OpenChatFragment is hosted alone so its fab can be reached directly.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, OpenChatFragment()).commitNow()
        // A last creation 2 min 1 s ago is within 5 minutes: a toast with 2 as its number, and no
        // screen is started.
        AppPrefs.createOpenChatTime = System.currentTimeMillis() - 2 * 60_000 - 1_000
        click(host.findViewById(R.id.fab))
        waitToast(R.string.open_chat_add_limit_time, 2)
        assertNull(shadowOf(host).nextStartedActivity)
        // 5 min 1 s ago is past the limit, so the fab opens AddOpenChatActivity.
        AppPrefs.createOpenChatTime = System.currentTimeMillis() - 5 * 60_000 - 1_000
        click(host.findViewById(R.id.fab))
        assertEquals(AddOpenChatActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

}
