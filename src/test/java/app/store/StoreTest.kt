/*
 * Gives store tests a shared base, StoreCase, and checks the message, room and friend stores
 * through their caches and DAOs. Before each test StoreCase makes io work run on the calling
 * thread, empties the caches, drains the main looper and only then subscribes, so events holds
 * what was posted after setup. StoreTest covers message paging and deletes, rooms outliving a
 * friend clear, blocking, and a friend lookup made before a load.
 */
package app.store

import app.chat.store.ChatMessageDao
import app.chat.store.ChatRoomDao
import app.chat.store.FriendDao
import app.event.ChangeEvent
import app.event.ChatMessageEvent
import app.event.EventBus
import app.storage.cache.CacheManager
import app.storage.cache.ChatRoomCache
import app.storage.cache.FriendCache
import com.solnetro.base.model.ChatMessage
import com.solnetro.base.model.ChatMessage.MessageType
import com.solnetro.base.model.Friend
import com.solnetro.randomtalk.AppTest
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.Date

/** Stores start empty; background work runs at once; every posted event is kept in [events]. */
abstract class StoreCase : AppTest() {
    val events = ArrayList<Any>()
    private var sub: Disposable? = null

    @Before
    fun emptyStores() {
        // Trampoline runs io-scheduled work synchronously on the caller, so store calls finish
        // before the next line; resetRx restores the real scheduler for other tests.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        CacheManager.clear()
        idle()
        sub = EventBus.observe(Any::class.java).subscribe { events.add(it) }
    }

    @After
    fun resetRx() {
        // Disposes first so nothing is added to events after the test; reset also drops the
        // trampoline handler.
        sub?.dispose()
        RxJavaPlugins.reset()
    }

    /**
     * Gives up to take messages with id below before, oldest first; blockingFirst waits for the
     * DAO's first emission.
     */
    fun messages(roomId: Long, before: Long = Long.MAX_VALUE, take: Int = 50): List<ChatMessage> =
            ChatMessageDao.instance.getMessages(roomId, before, take).blockingFirst()
}

class StoreTest : StoreCase() {

    @Test
    fun `messages page backwards by id and are deleted by id or by room`() {
        val dao = ChatMessageDao.instance
        // Only these three, saved with true as the last argument, appear among the events checked
        // below; room 2's message, saved with false, does not.
        for (i in 1..3) dao.saveMessage(1, "f1", ChatMessage(MessageType.YouText, "m$i", false).apply { createdAt = Date(i * 1000L) }, true)
        dao.saveMessage(2, "f2", ChatMessage(MessageType.MeText, "other", false), false)

        // take = 2 gives the two newest, m2 and m3, oldest first.
        val page = messages(1, take = 2)
        assertEquals(listOf("m2", "m3"), page.map { it.content })
        // before is exclusive: paging from m2's id gives only m1.
        assertEquals(listOf("m1"), messages(1, before = page[0].id, take = 2).map { it.content })
        assertEquals(listOf("m1", "m2", "m3"), events.filterIsInstance<ChatMessageEvent>().map { it.chatMessage.content })

        dao.deleteMessageById(page[0].id)
        assertEquals(listOf("m1", "m3"), messages(1).map { it.content })
        dao.deleteMessageRecord(1)
        assertTrue(messages(1).isEmpty())
        assertEquals(1, messages(2).size)
    }

    @Test
    fun `rooms and friends keep to their own tables and are cleared apart`() {
        val friend = Friend("f1", "t1", "Ann", true, 3)
        FriendCache.addFriend(friend)
        // getRoomByFriend makes a room for a new friend; that insert is the first ChangeEvent
        // checked below.
        val room = ChatRoomCache.getRoomByFriend(friend)!!
        room.lastMessage = "hi"
        ChatRoomCache.updateRoom(room)

        assertEquals(listOf("f1"), FriendDao.instance.getAll().map { it.id })
        assertEquals("hi", ChatRoomDao.instance.getRoomByFriendId("f1")!!.lastMessage)
        assertTrue(messages(room.id).isEmpty())

        // Clearing friends empties the friend table while the room row stays.
        FriendCache.clear()
        assertTrue(FriendDao.instance.getAll().isEmpty())
        assertNotNull(ChatRoomDao.instance.getRoomById(room.id))

        ChatRoomCache.deleteRoom(room)
        assertNull(ChatRoomDao.instance.getRoomById(room.id))
        assertEquals(listOf(ChangeEvent.ChangeType.Insert, ChangeEvent.ChangeType.Update, ChangeEvent.ChangeType.Remove),
                events.filterIsInstance<ChangeEvent>().filter { it.id == room.id }.map { it.type })
    }

    @Test
    fun `a blocked sender is known as blocked`() {
        val friend = Friend("f1", "t1", "Ann", true, 3)
        FriendCache.addFriend(friend)
        FriendCache.setBlocked(friend, true)
        assertEquals(listOf("f1"), FriendCache.getBlockedFriends().map { it.id })
        assertTrue(FriendCache.getAddedFriends().isEmpty())

        val answers = ArrayList<Boolean>()
        // Answers come through a callback after background work, so idle() runs before they are
        // read; an unknown id answers false.
        FriendCache.isBlocked("f1") { answers.add(it) }
        FriendCache.isBlocked("f2") { answers.add(it) }
        idle()
        assertEquals(listOf(true, false), answers)
        assertTrue(FriendDao.instance.getById("f1")!!.isBlocked)
    }

    @Test
    fun `a stored friend looked up before the load is listed by the load`() {
        // Written straight to the DAO, so the cache has not loaded this friend yet.
        FriendDao.instance.insert(Friend("f1", "t1", "Ann", true, 3).apply { isBlocked = true })
        assertNotNull(FriendCache.getFriend("f1"))
        // The later load must still list the friend as blocked, even though getFriend already
        // fetched it.
        FriendCache.load(null)
        idle()
        assertEquals(listOf("f1"), FriendCache.getBlockedFriends().map { it.id })
    }
}
