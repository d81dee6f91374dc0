/*
 * Drives the name-change and blocked-list screens through the UI and checks where each change is
 * stored. The own nickname must reach both the server and AppPrefs. A friend's or a room's name is
 * only written to FriendCache or ChatRoomCache, and the closing server check confirms this. The
 * unblock case puts a blocked friend in the cache before the list opens, so the list has a row to
 * wait for.
 */
package com.solnetro.randomtalk.friends

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPrefs
import app.storage.cache.ChatRoomCache
import app.storage.cache.FriendCache
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.Friend
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.BlockFriendListActivity
import com.solnetro.randomtalk.activity.ModifyNameActivity
import com.solnetro.randomtalk.activity.ModifyNameActivity.ModificationMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Modify name (J07) and the blocked friends list (J27). */
class NamesAndBlockedTest : FriendsTestBase() {
    @Test
    fun `J07 modify name sets the own nickname on the server and a friend's or room's name locally`() {
        val a = start(ModifyNameActivity.createIntent(app, ModificationMode.Me), ModifyNameActivity::class.java)
        val input = a.findViewById<EditText>(R.id.name_input)
        assertEquals(AppPrefs.user!!.nickName, input.text.toString())
        // Input of spaces only is expected to be refused with a toast while the screen stays open,
        // so the next setText works on the same activity.
        input.setText("  ")
        click(a.findViewById(R.id.confirm))
        waitToast(R.string.modify_name_empty)
        input.setText("Neo")
        click(a.findViewById(R.id.confirm))
        waitUntil("nickname saved") { a.isFinishing }
        assertEquals("Neo", server.user(me)!!.nickName)
        assertEquals("Neo", AppPrefs.user!!.nickName)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)

        // The friend id is built from me, so it differs for each test user.
        // ChatRoomCache.getRoomByFriend is expected to yield a room for this friend, and that room
        // also starts out named Bob, as the loop checks.
        val friend = Friend("f$me", null, "Bob", true, 0).also { FriendCache.addFriend(it) }
        val room: ChatRoom = ChatRoomCache.getRoomByFriend(friend)!!
        // Each pair carries its own reader, so one loop body edits the name and then checks the
        // friend's stored name and the room's stored name in turn.
        for ((intent, read) in listOf(ModifyNameActivity.newIntent(app, friend) to { FriendCache.getFriend(friend.id)!!.name },
                ModifyNameActivity.newIntent(app, room) to { ChatRoomCache.getRoom(room.id)!!.name })) {
            val b = start(intent, ModifyNameActivity::class.java)
            assertEquals("Bob", b.findViewById<EditText>(R.id.name_input).text.toString())
            b.findViewById<EditText>(R.id.name_input).setText("Bobby")
            click(b.findViewById(R.id.confirm))
            waitUntil("local name") { b.isFinishing }
            assertEquals("Bobby", read())
        }
        // This is checked again after the loop because renaming a friend or a room must not have
        // sent a nickname to the server.
        assertEquals("Neo", server.user(me)!!.nickName)
    }

    @Test
    fun `J27 blocked friends list unblocks a friend`() {
        val bob = server.addUser("blockedbob")
        val friend = Friend(bob, null, "Blocked Bob", true, 0)
        FriendCache.addFriend(friend)
        FriendCache.setBlocked(friend, true)
        val a = start(BlockFriendListActivity.createIntent(app), BlockFriendListActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter fills asynchronously, so the row count is awaited before named() looks up
        // the row.
        waitUntil("blocked row") { list.adapter!!.itemCount >= 1 }
        click(list.named("Blocked Bob").findViewById(R.id.unblock))
        // Unblocking is expected to remove the friend from FriendCache entirely, and the next
        // assert also checks that the blocked list no longer holds it.
        waitUntil("unblocked") { FriendCache.getFriend(bob) == null }
        assertTrue(FriendCache.getBlockedFriends().none { it.id == bob })
    }
}
