/*
 * Keeps friends in memory on top of FriendDao, using a concurrent map keyed by friend id and two
 * name-sorted lists: blocked friends, and added friends who are not blocked. Creating the object
 * starts an asynchronous load; when it finishes on the main thread, initialized is set and the
 * lists are built. Each change writes through the DAO, updates the map, then notifyChange rebuilds
 * both lists and posts an EventKind. Friends who are neither blocked nor added are held only in
 * the map.
 */
package app.storage.cache

import app.event.EventBus
import app.event.EventKind
import app.event.EventKind.KindType
import app.chat.store.ChatDbHelper
import app.chat.store.FriendDao
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.Friend
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap

object FriendCache {

    private val friendMap = ConcurrentHashMap<String, Friend>()

    /**
     * Plain lists that only notifyChange and clear modify; the getters return copies.
     */
    private val addedFriends = ArrayList<Friend>()
    private val blockedFriends = ArrayList<Friend>()

    private var initialized: Boolean = false

    init {
        load(null)
    }

    val isInitialized: Boolean
        get() = initialized

    fun getAddedFriends(): List<Friend> {
        return ArrayList(addedFriends)
    }

    fun getBlockedFriends(): List<Friend> {
        return ArrayList(blockedFriends)
    }

    private fun clearLists() {
        addedFriends.clear()
        blockedFriends.clear()
    }

    /**
     * Scans the list and calls back synchronously, exactly once.
     */
    private fun checkBlocked(friendId: String, callback: (Boolean) -> Unit) {
        for (f in blockedFriends) {
            if (f != null && f.id == friendId) {
                callback(true)
                return
            }
        }
        callback(false)
    }

    /**
     * Before the first load succeeds, this starts another full load and answers after it on the
     * main thread. If that load fails, the listener is never called.
     */
    fun isBlocked(friendId: String, listener: (Boolean) -> Unit) {
        if (initialized) {
            checkBlocked(friendId, listener)
        } else {
            load {
                checkBlocked(friendId, listener)
            }
        }
    }

    /**
     * Looks in the map only after initialization; otherwise it asks the DAO and caches any hit.
     */
    fun getFriend(s: String?): Friend? {
        if (s == null) return null

        if (initialized && friendMap.containsKey(s)) {
            return friendMap[s]
        }

        val friend = FriendDao.instance.getById(s)
        if (friend != null) {
            friendMap.putIfAbsent(s, friend)
        }
        return friend
    }

    fun load(callback: (() -> Unit)?) {
        Observable.just("1")
                .map(FriendLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FriendLoadObserver(callback), FriendLoadErrorIgnorer)
    }

    /**
     * Friends already known in the map or the database are skipped. One Insert event is posted per
     * batch, even if none were new: with three friends of which one is known, two are inserted and
     * one event is posted.
     */
    fun insertFriends(lst: List<Friend>?) {
        if (lst == null || lst.size == 0) return

        for (f in lst) {
            if (getFriend(f.id) != null) continue

            FriendDao.instance.insert(f)
            friendMap.putIfAbsent(f.id, f)
        }

        notifyChange(KindType.Insert)
    }

    /**
     * Only friends that are already known get updated; one Update event is posted per batch.
     */
    fun updateFriends(lst: List<Friend>?) {
        if (lst == null || lst.size == 0) return
        for (f in lst) {
            if (getFriend(f.id) == null) continue

            FriendDao.instance.update(f)
            friendMap.replace(f.id, f)
        }

        notifyChange(KindType.Update)
    }

    /**
     * The local delete runs in the onEmpty handler passed to subscribeApi, on the main thread.
     */
    fun deleteRemote(friendId: String) {
        ApiClient.getService().deleteFriend(friendId).observeOn(AndroidSchedulers.mainThread()).subscribeApi {
            onEmpty {
                FriendCache.deleteFriend(friendId)
            }
        }
    }

    /**
     * There is no check that the friend exists; a Remove event is always posted.
     */
    fun deleteFriend(friendId: String) {
        FriendDao.instance.delete(friendId)
        friendMap.remove(friendId)

        notifyChange(KindType.Remove)
    }

    fun addFriend(friend: Friend) {
        if (getFriend(friend.id) != null) return

        FriendDao.instance.insert(friend)
        friendMap.putIfAbsent(friend.id, friend)

        notifyChange(KindType.Insert)
    }

    /**
     * The passed object's flag is changed first, so for an unknown friend the change stays only on
     * that object.
     */
    fun setBlocked(friend: Friend, blocked: Boolean) {
        friend.isBlocked = blocked
        updateFriend(friend)
    }

    fun removeFriends(lst: List<String>?) {
        if (lst == null || lst.size == 0) return

        // The database delete runs later on an IO thread, while the map and the lists change right
        // away.
        FriendDao.instance.deleteAll(lst)
        for (f in lst) {
            friendMap.remove(f)
        }

        notifyChange(KindType.Remove)
    }

    fun updateFriend(friend: Friend) {
        if (getFriend(friend.id) == null) return

        FriendDao.instance.update(friend)
        friendMap.replace(friend.id, friend)

        notifyChange(KindType.Update)
    }

    /**
     * Blocked is checked first, so a friend who is both blocked and added goes only into
     * blockedFriends.
     */
    private fun notifyChange(kindType: KindType) {
        val l = ArrayList<Friend>(friendMap.values)
        Collections.sort(l, FriendNameComparator())

        clearLists()
        for (f in l) {
            if (f.isBlocked) {
                blockedFriends.add(f)

            } else {
                if (f.added) {
                    addedFriends.add(f)
                }
            }
        }

        EventBus.post(EventKind(kindType))
    }

    fun clear() {
        // Deletes every row directly and posts no event; initialized is unchanged.
        FriendDao.instance.writableDb().delete(ChatDbHelper.chatFriendsTable, null, null)
        friendMap.clear()
        addedFriends.clear()
        blockedFriends.clear()
    }

    class FriendNameComparator : Comparator<Friend> {
        /**
         * Uses case-sensitive String.compareTo, so "Bob" sorts before "alice" because 'B' (66) is
         * less than 'a' (97). A null name compares equal to anything.
         */
        override fun compare(o1: Friend?, o2: Friend?): Int {
            if (o1 != null && o1.name != null && o2 != null && o2.name != null) {
                return o1.name!!.compareTo(o2.name!!)
            }
            return 0
        }
    }

    /**
     * Runs on the background scheduler. Friends already in the map are kept; the lists are rebuilt
     * from the map on the main thread once the load is done.
     */
    private object FriendLoader : Function<String, List<Friend>> {
        override fun apply(s: String): List<Friend> {
            val friends = FriendDao.instance.getAll()

            for (friend in friends) {
                friendMap.putIfAbsent(friend.id, friend)
            }
            return friends
        }
    }

    private class FriendLoadObserver(private val callback: (() -> Unit)?) : Consumer<List<Friend>> {

        override fun accept(friends: List<Friend>) {
            // Set before notifyChange, so listeners of the event see a finished cache.
            initialized = true
            notifyChange(KindType.Update)

            callback?.invoke()
        }
    }

    /**
     * A failed load leaves initialized false, and the load callback does not run.
     */
    private object FriendLoadErrorIgnorer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {}
    }
}
