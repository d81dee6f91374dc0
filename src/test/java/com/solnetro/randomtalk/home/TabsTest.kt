/*
 * Drives MainActivity under Robolectric through its rooms, friends and open-chat tabs, and checks
 * which screen each tap or menu action starts. Each test signs in, seeds rooms, friends or posts
 * on the shared server, and then opens home on one tab with home(). Rooms come from a connect
 * payload handed to PushHandler, as if a push had arrived. Friends and open chats are made by
 * acting as a second user. The page helpers find the tab's fragment among those attached to the
 * activity, so they only work after home() has shown that tab.
 */
package com.solnetro.randomtalk.home

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.core.common.push.PushHandler
import app.prefs.AppPrefs
import app.push.PushKeys
import app.storage.cache.ChatRoomCache
import app.storage.cache.FriendCache
import com.solnetro.base.api.ApiClient
import com.solnetro.base.model.AddOpenChat
import com.solnetro.base.model.User
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.ChatActivity
import com.solnetro.randomtalk.activity.ItemActivity
import com.solnetro.randomtalk.activity.LoadingActivity
import com.solnetro.randomtalk.activity.MainActivity
import com.solnetro.randomtalk.activity.ModifyNameActivity
import com.solnetro.randomtalk.fragment.ChatRoomFragment
import com.solnetro.randomtalk.fragment.FriendListFragment
import com.solnetro.randomtalk.fragment.OpenChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** The home screen's tabs: chat rooms, friends and open chats, as a user reaches them from home. */
class TabsTest : HomeCase() {

    /**
     * Settles before clicking the bottom-bar item with id tab, so the switch happens after the
     * activity has finished starting; the activity is returned for the helpers below.
     */
    private fun home(tab: Int) = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        settle(); click(it.window.decorView, tab)
    }

    /** The view of the tab's fragment. */
    private fun page(a: MainActivity, cls: Class<*>): View = a.supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()
    private fun rooms(a: MainActivity) = page(a, ChatRoomFragment::class.java)
    /**
     * Narrowing to recycler_view makes text lookups and clicks match only the list's rows.
     */
    private fun friends(a: MainActivity) = page(a, FriendListFragment::class.java).findViewById<View>(R.id.recycler_view)
    private fun openChats(a: MainActivity) = page(a, OpenChatFragment::class.java).findViewById<View>(R.id.recycler_view)

    /**
     * A missing component gives null, so comparing it with a class name fails the assertion
     * instead of throwing.
     */
    private fun startedScreen(a: MainActivity) = waitFor { next(a) }.component?.className

    /** A stranger [nick] who chats with me: his chat push made the room. */
    private fun strangerChat(nick: String): String {
        // The returned id is the friend id that ChatRoomCache keys the new room by, as the
        // getRoomByFriendId calls below rely on.
        val id = server.addUser(nick)
        // A connect-type payload carrying the stranger's id and nick is what makes the room here;
        // no chat request goes through the server.
        PushHandler.instance.handle(mapOf(PushKeys.typeKey to PushKeys.connectType, PushKeys.userIdKey to id, PushKeys.nickNameKey to nick))
        settle()
        return id
    }

    @Test
    fun `J13 the room list shows the stored rooms and follows their changes`() {
        signedIn()
        val a = home(R.id.home)
        // With no rooms stored, the tab shows its empty layout.
        assertEquals(View.VISIBLE, rooms(a).findViewById<View>(R.id.empty_layout).visibility)
        // The room is added while the tab is already open, so the list must pick up the cache
        // change without being reopened.
        strangerChat("Ann")
        waitFor { find(rooms(a), "Ann") }
        click(rooms(a), "Ann")
        assertEquals(ChatActivity::class.java.name, startedScreen(a))
    }

    @Test
    fun `J14 the room menu leaves a stranger's room and renames a room`() {
        signedIn()
        val ann = strangerChat("Ann")
        val a = home(R.id.home)
        longClick(rooms(a), "Ann")
        click(dialog(), R.id.modify_name)
        assertEquals(ModifyNameActivity::class.java.name, startedScreen(a))
        longClick(rooms(a), "Ann")
        click(dialog(), R.id.leave)
        // The confirm dialog is found by its message text. Confirming must both drop the room from
        // the cache and send Ann a disconnect push.
        click(dialog(s(R.string.leave_chat_room_msg)), s(R.string.confirm))
        assertNull(ChatRoomCache.getRoomByFriendId(ann))
        assertEquals(PushKeys.disconnectType, waitFor { server.takePushes(ann).firstOrNull() }[PushKeys.typeKey])
    }

    @Test
    fun `J15 a random chat starts after the room limit and the 4-digit code`() {
        // chatMax is lowered only around signedIn(), and finally puts 10 back even if sign-in
        // throws, so later tests on the shared server keep the usual limit; Ann's room then fills
        // a limit of 1.
        server.config.chatMax = 1
        val me = try { signedIn() } finally { server.config.chatMax = 10 }
        val ann = strangerChat("Ann")
        val a = home(R.id.home)
        // The report button starts a random chat; with the limit full, it shows the exceed dialog,
        // whose increase button opens the item shop.
        click(a.window.decorView, R.id.report_button)
        click(dialog(s(R.string.exceed_max_chat_room_count_msg)), s(R.string.increase))
        assertEquals(ItemActivity::class.java.name, startedScreen(a))

        // Deleting Ann's room frees the one slot, so the next press gets past the limit check.
        ChatRoomCache.deleteRoom(ChatRoomCache.getRoomByFriendId(ann)!!)
        // With randomCodeCount at 0, the press below brings up the code sheet the wait requires;
        // finally restores 5.
        server.config.randomCodeCount = 0
        try {
            click(a.window.decorView, R.id.report_button)
            // Earlier dialogs stay in ShadowDialog's list, so the last one still showing that
            // holds a random_code view is taken.
            val sheet = waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.random_code) != null } }.window!!.decorView
            val code = sheet.findViewById<TextView>(R.id.random_code).text.toString()
            // Three wrong inputs, each with its toast: letters, only two digits, and a four-digit
            // number. The third is 1001 when the shown code is 1000, so it never equals the real
            // code.
            for ((typed, message) in listOf("abcd" to R.string.code_not_number, "12" to R.string.code_length_wrong,
                    (if (code == "1000") "1001" else "1000") to R.string.code_wrong)) {
                sheet.findViewById<EditText>(R.id.code_input).setText(typed)
                click(sheet, s(R.string.confirm))
                assertEquals(s(message), toast())
            }
            sheet.findViewById<EditText>(R.id.code_input).setText(code)
            click(sheet, s(R.string.confirm))
            assertEquals(LoadingActivity::class.java.name, startedScreen(a))
        } finally {
            server.config.randomCodeCount = 5
        }
    }

    /** [nick] and I are friends on the server. */
    private fun friendOf(me: User, nick: String): User {
        // The friend's account and its request are made inside actingAs blocks. acceptFriend runs
        // outside them, as the app's user, so the friendship is complete on the server before any
        // tab loads.
        val friend = actingAs(null, me) { signedIn(nick) }
        actingAs(friend, me) { ApiClient.getService().requestFriend(me.userId).blockingAwait() }
        ApiClient.getService().acceptFriend(friend.userId).blockingAwait()
        return friend
    }

    @Test
    fun `J26 the friend list syncs from the server and a tap opens the chat`() {
        val me = signedIn()
        // Bea exists only on the server, so the tab has to fetch her to show the row.
        friendOf(me, "Bea")
        val a = home(R.id.friend)
        click(friends(a), "Bea")
        assertEquals(ChatActivity::class.java.name, startedScreen(a))
    }

    @Test
    fun `J27 the friend menu renames and blocks a friend`() {
        val me = signedIn()
        val bea = friendOf(me, "Bea")
        val a = home(R.id.friend)
        longClick(friends(a), "Bea")
        click(dialog(), R.id.modify_name)
        assertEquals(ModifyNameActivity::class.java.name, startedScreen(a))
        longClick(friends(a), "Bea")
        click(dialog(), R.id.block)
        click(dialog(s(R.string.block_msg)), s(R.string.confirm))
        // Waits until the blocked list holds exactly one entry with Bea's id. The empty server
        // list after it shows that blocking also removes the friendship there.
        waitFor { FriendCache.getBlockedFriends().singleOrNull { it.id == bea.userId } }
        assertTrue(ApiClient.getService().getFriendList().blockingGet().isEmpty())
    }

    private fun openChatBy(me: User, nick: String, title: String): User {
        val owner = actingAs(null, me) { signedIn(nick) }
        // The post is made in my locale, so it falls in the topic language the open-chat tab
        // lists.
        actingAs(owner, me) { ApiClient.getService().createOpenChat(AddOpenChat(title, me.locale, null, 1, "d")).blockingGet() }
        return owner
    }

    @Test
    fun `J29 the open chat tab lists the posts of my topic language`() {
        val me = signedIn()
        openChatBy(me, "Cid", "Movies tonight?")
        val a = home(R.id.open_chat)
        waitFor { find(openChats(a), "Movies tonight?") }
    }

    @Test
    fun `J31 an open chat's owner gets my message for its point cost, empty messages are refused`() {
        val me = signedIn()
        val owner = openChatBy(me, "Cid", "Movies tonight?")
        val a = home(R.id.open_chat)
        // The row is clicked only once the list shows it; before that, takeIf yields null.
        click(waitFor { openChats(a).takeIf { find(it, "Movies tonight?") != null } }, "Movies tonight?")
        click(dialog(), R.id.send_message)
        val sheet = dialog(s(R.string.send))
        // Sending with the field empty is refused with the type_message toast.
        click(sheet, s(R.string.send))
        assertEquals(s(R.string.type_message), toast())
        sheet.findViewById<EditText>(R.id.message).setText("I'm in")
        // takeIf gives null until the balance passes me.point, so before is read after the reward
        // has landed; e.g. before = 40 expects 30 after the send.
        val before = waitFor { server.user(me.userId)!!.point.takeIf { it > me.point } } // after the attendance reward
        click(sheet, s(R.string.send))
        assertEquals("I'm in", waitFor { server.takePushes(owner.userId).firstOrNull() }[PushKeys.messageKey])
        assertEquals(before - 10, waitFor { server.user(me.userId)!!.point.takeIf { it < before } })
        // Messaging an open chat's owner also stores a local room keyed by the owner's id.
        assertTrue(ChatRoomCache.getRoomByFriendId(owner.userId) != null)
    }
}
