/*
 * Wipes app preferences, both the chat room and friend caches, and every stored chat message; it
 * also holds a token.
 */
package app.storage.cache

import app.prefs.AppPrefs
import app.chat.store.ChatMessageDao

object CacheManager {

    var token: String? = null

    fun clear() {
        AppPrefs.clear()
        ChatRoomCache.clear()
        FriendCache.clear()
        ChatMessageDao.instance.deleteAllMessages()
    }
}
