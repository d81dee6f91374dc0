/*
 * Stores chat messages as Gson JSON rows in chat_history, copying the room id, friend id, creation
 * time and an end flag into their own columns for filtering and sorting. Writes run on the io
 * scheduler through one-item Observables and swallow their errors. saveMessage can post a
 * ChatMessageEvent once the row exists. getMessages pages backwards through a room by row id and
 * returns each page oldest first, and the single instance lives in the companion object.
 */
package app.chat.store

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import app.event.ChatMessageEvent
import app.event.EventBus
import com.google.gson.Gson
import com.solnetro.base.model.ChatMessage
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.Callable

class ChatMessageDao private constructor() : BaseDao() {

    fun deleteMessageById(id: Long) {
        Observable.just("1").observeOn(Schedulers.io()).subscribe({ _ ->
            writableDb().delete(ChatDbHelper.chatHistoryTable, "${idColumn}=?", arrayOf(id.toString()))
        }, IgnoreDeleteMessageError.instance)
    }

    /**
     * Unlike the other writes, this runs synchronously on the calling thread.
     */
    fun deleteAllMessages() {
        writableDb().delete(ChatDbHelper.chatHistoryTable, null, null)
    }

    /**
     * Returning chat_room_id means BaseDao's deleteById, used by deleteMessageRecord, removes
     * every message of a room rather than one row.
     */
    override fun getIdColumn(): String {
        return roomIdColumn
    }

    /**
     * Returns null for an empty or null friend id or a null message. A null createdAt is stored as
     * SQL NULL, and is_end is 1 only for MessageType.End.
     */
    private fun toContentValues(roomId: Long, room_friend_id: String?, chatMessage: ChatMessage?): ContentValues? {
        if (TextUtils.isEmpty(room_friend_id) || chatMessage == null) {
            return null
        }

        var contentValues = ContentValues()
        contentValues.put(roomIdColumn, roomId)
        contentValues.put(friendIdColumn, room_friend_id)
        contentValues.put(jsonColumn, Gson().toJson(chatMessage))

        val createdAt = chatMessage.getCreatedAt()
        contentValues.put(createdAtColumn, if (createdAt == null) null else createdAt.time)
        contentValues.put(isEndColumn, if(chatMessage.getMessageType() === ChatMessage.MessageType.End) 1 else 0)

        return contentValues
    }

    fun saveMessage(roomId: Long,
                            room_friend_id: String?,
                            chatMessage:ChatMessage,
                            shouldRaiseEvent: Boolean) {

        // Only a null friend id stops here. An empty one reaches toContentValues, which returns
        // null, so insert receives no values.
        if (room_friend_id == null)
            return

        Observable.just("1").observeOn(Schedulers.io()).subscribe({ _ ->
            val id = writableDb().insert(ChatDbHelper.chatHistoryTable, null, toContentValues(roomId,room_friend_id, chatMessage))
            // insert returns the new row id, or -1 if it fails. The message takes that id either
            // way, but only a stored row raises an event.
            chatMessage.setId(id)

            if (shouldRaiseEvent && id != -1L) {
                EventBus.post(ChatMessageEvent(roomId, room_friend_id, chatMessage, ChatMessageEvent.ChangeMode.Insert))
            }
        }, IgnoreSaveMessageError.instance)
    }

    fun deleteMessageRecord(roomId: Long) {
        this@ChatMessageDao.deleteById(ChatDbHelper.chatHistoryTable, roomId)
    }

    /**
     * Selects at most take rows of room_id whose _id is below before_id, with the newest
     * created_at first. Each row's JSON is parsed, then createdAt and id are overwritten from
     * their columns. Inserting at index 0 reverses the order, so rows created at 30 and 20 with
     * take 2 give the list [20, 30].
     */
    private fun buildQueryCallable(room_id: Long, before_id: Long, take: Int): Callable<List<ChatMessage>> {
        return object : Callable<List<ChatMessage>> {
            @Throws(Exception::class)
            override fun call(): List<ChatMessage> {
                val messages = ArrayList<ChatMessage>()
                var cursor: Cursor? = null
                try {
                    cursor = readableDb().query(ChatDbHelper.chatHistoryTable, null,
                            "${roomIdColumn}=? and ${idColumn} <?",
                            arrayOf<String>(room_id.toString(), before_id.toString()),
                            null, null, "${createdAtColumn} DESC", take.toString())
                    if (cursor == null)
                        return messages

                    if (cursor.getCount() == 0) {
                        return messages
                    }
                    cursor.moveToFirst()
                    do {
                        val chatMessage = Gson().fromJson(cursor.getString(cursor.getColumnIndex(jsonColumn)), ChatMessage::class.java)
                        chatMessage.setCreatedAt(Date(cursor.getLong(cursor.getColumnIndex(createdAtColumn))))
                        chatMessage.setId(cursor.getLong(cursor.getColumnIndex(idColumn)))
                        messages.add(0, chatMessage)
                    } while (cursor.moveToNext())
                } catch (ex: Throwable) {
                    // a failed read returns what was loaded so far
                } finally {
                    cursor?.close()
                }

                return messages
            }
        }
    }

    /**
     * createdBefore is passed as before_id, so it is compared with the _id column, not created_at.
     * subscribeOn(io) runs the query off the subscriber's thread.
     */
    fun getMessages(room_id: Long, createdBefore: Long, take: Int): Observable<List<ChatMessage>> {
        return makeObservable(buildQueryCallable(room_id, createdBefore, take)).subscribeOn(Schedulers.io())
    }

    private class IgnoreDeleteMessageError : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }

        companion object {
            val instance = IgnoreDeleteMessageError()
        }
    }

    private class IgnoreSaveMessageError : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }

        companion object {
            val instance = IgnoreSaveMessageError()
        }
    }

    companion object {
        val idColumn = "_id"
        val roomIdColumn = "chat_room_id"
        val friendIdColumn = "friend_id"
        val createdAtColumn = "created_at"
        val isEndColumn = "is_end"
        val jsonColumn = "json"

        val instance = ChatMessageDao()
    }
}
