/*
 * Keeps chat rooms in memory on top of ChatRoomDao, using a concurrent map keyed by room id and a
 * list sorted with the most recently updated room first. Creating the object starts an
 * asynchronous database load, and until that load finishes on the main thread, getRoom always asks
 * the DAO. Each change writes to the DAO first, then updates the map. After that, notifyChanged
 * rebuilds the sorted list from the map and posts a ChangeEvent. getRooms hands out copies of the
 * list.
 */
package app.storage.cache

import app.event.ChangeEvent
import app.event.ChangeEvent.ChangeType
import app.event.EventBus
import app.chat.store.ChatMessageDao
import app.chat.store.ChatRoomDao
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.Friend
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

object ChatRoomCache {

    /**
     * The main store for rooms; roomList is rebuilt from it.
     */
    private val roomMap = ConcurrentHashMap<Long, ChatRoom>()
    /**
     * notifyChanged and the loader replace this list with a new one instead of editing it.
     */
    private var roomList: MutableList<ChatRoom> = ArrayList()

    /**
     * Set only on the main thread after a load succeeds; it decides whether getRoom trusts the
     * map.
     */
    private var initialized = false

    init {
        load(null)
    }

    /**
     * putIfAbsent keeps any entry that is already cached under this id.
     */
    private fun insertRoom(room: ChatRoom) {
        roomMap.putIfAbsent(room.id, room)

        notifyChanged(ChangeType.Insert, room.id)
    }

    // 更新
    fun updateRoom(chatRoom: ChatRoom) {
        // A room unknown to both the map and the database is ignored. The lookup may also put a
        // database room into the map.
        if (getRoom(chatRoom.id) == null) return

        ChatRoomDao.instance.updateRoom(chatRoom)

        roomMap.replace(chatRoom.id, chatRoom)

        notifyChanged(ChangeType.Update, chatRoom.id)
    }

    fun getRooms(): List<ChatRoom> {
        return ArrayList(roomList)
    }

    fun addRoom(chatRoom: ChatRoom) {
        if (getRoom(chatRoom.id) != null) return

        // The id returned by the DAO insert is assigned before caching, so the map key matches the
        // database row.
        chatRoom.id = ChatRoomDao.instance.insertRoom(chatRoom)

        roomMap.putIfAbsent(chatRoom.id, chatRoom)

        notifyChanged(ChangeType.Insert, chatRoom.id)
    }

    // 加载
    fun load(runnable: Runnable?) {
        // RoomLoader runs on an IO thread and the result is delivered on the main thread. If the
        // load fails, the runnable never runs.
        Observable.just("1")
                .map(RoomLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RoomLoadObserver(runnable), LoadErrorIgnorer)
    }

    fun getRoom(roomId: Long): ChatRoom? {
        if (initialized && roomMap.containsKey(roomId)) {
            return roomMap[roomId]
        }

        // A database hit is cached, but a miss is not, so repeated lookups of an unknown id query
        // again.
        val room = ChatRoomDao.instance.getRoomById(roomId)
        if (room != null) {
            roomMap.putIfAbsent(roomId, room)
        }

        return room
    }

    fun getRoomByFriendId(friendId: String?): ChatRoom? {
        // Rooms that getRoom put into the map without a notifyChanged call are not in this list,
        // so they are looked up in the DAO.
        for (room in roomList) {
            if (room.friendId == friendId) {
                return room
            }
        }

        val room = ChatRoomDao.instance.getRoomByFriendId(friendId)
        if (room != null) {
            roomMap.putIfAbsent(room.id, room)
        }
        return room
    }

    fun getRoomByFriend(friend: Friend): ChatRoom? {
        // Room id -1 is tried first; otherwise the room is matched or created by friend.
        return getOrCreateRoom(-1, friend)
    }

    fun getOrCreateRoom(roomId: Long, friend: Friend?): ChatRoom? {
        val room = getRoom(roomId)

        if (room != null) {
            return room
        }

        // The first room that matches either test wins. With a null friend, friend?.id is null, so
        // a room whose friendId is null matches.
        for (r in roomList) {
            if (r.id == roomId) {
                return r
            }
            if (r.friendId == friend?.id) {
                return r
            }
        }

        if (friend != null) {
            val newRoom = ChatRoom(friend.id, friend.token, friend.name,
                    Date(), Date(), null,
                    false, true, true,
                    null, friend.position)

            // The new row id is assigned first; insertRoom then caches the room and posts an
            // Insert event.
            newRoom.id = ChatRoomDao.instance.insertRoom(newRoom)

            insertRoom(newRoom)

            return newRoom
        }
        return null
    }

    fun deleteRoom(chatRoom: ChatRoom) {
        ChatRoomDao.instance.deleteRoom(chatRoom)
        // The room's messages are removed along with the room row.
        ChatMessageDao.instance.deleteMessageRecord(chatRoom.id)

        roomMap.remove(chatRoom.id)

        notifyChanged(ChangeType.Remove, chatRoom.id)
    }

    /**
     * Sorts a full copy of the map on every change; the event carries only the change type and the
     * room id.
     */
    private fun notifyChanged(changeType: ChangeType, roomId: Long) {
        val l = ArrayList<ChatRoom>(roomMap.values)
        Collections.sort(l, RoomUpdatedComparator())

        roomList = l

        EventBus.post(ChangeEvent(changeType, roomId))
    }

    /**
     * No event is posted, and initialized stays as it was.
     */
    fun clear() {
        ChatRoomDao.instance.deleteAllRooms()
        roomMap.clear()
        roomList.clear()
    }


    class RoomUpdatedComparator : Comparator<ChatRoom> {
        /**
         * Sorts newest first: updatedAt values of 2000 ms and 1000 ms give -1, so the first room
         * comes first. A null room or null updatedAt counts as equal.
         */
        override fun compare(o1: ChatRoom?, o2: ChatRoom?): Int {
            var retVal = 0

            if (o1 != null
                    && o2 != null
                    && o1.updatedAt != null
                    && o2.updatedAt != null) {
                val l1 = if (o1.updatedAt != null) o1.updatedAt!!.time else 0
                val l2 = if (o2.updatedAt != null) o2.updatedAt!!.time else 0

                if (l1 > l2) {
                    retVal = -1
                } else if (l1 < l2) {
                    retVal = 1
                }
            }
            return retVal
        }
    }

    /**
     * Runs on the background scheduler. roomList takes the database order unsorted. Rooms already
     * cached are kept over loaded ones.
     */
    private object RoomLoader : Function<String, List<ChatRoom>> {
        override fun apply(s: String): List<ChatRoom> {
            roomList = ArrayList(ChatRoomDao.instance.getAllRooms())

            for (room in roomList) {
                roomMap.putIfAbsent(room.id, room)
            }

            return roomList
        }
    }

    /**
     * Runs on the main thread. It does not call notifyChanged, so a load posts no ChangeEvent.
     */
    private class RoomLoadObserver(private val runnable: Runnable?) : Consumer<List<ChatRoom>> {
        override fun accept(chatRooms: List<ChatRoom>) {
            initialized = true

            runnable?.run()
        }
    }

    /**
     * After a failed load, initialized stays false, so getRoom keeps asking the DAO.
     */
    private object LoadErrorIgnorer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {}
    }
}
