/*
 * Stores chat rooms in chat_rooms as a Gson JSON copy, with separate columns for the friend id,
 * token, times, last message and display fields. toContentValues builds a row from a ChatRoom, and
 * cursorToRoom rebuilds the room, taking updatedAt, lastMessage and id from their columns over the
 * JSON. insertRoom and the reads run synchronously on the caller's thread. updateRoom and
 * deleteRoom go through BaseDao's background writes keyed on _id.
 */
package app.chat.store

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.google.gson.Gson
import com.solnetro.base.model.ChatRoom
import java.util.ArrayList
import java.util.Date

class ChatRoomDao private constructor() : BaseDao() {

    override fun getIdColumn(): String {
        return idColumn
    }

    /**
     * Returns null for a null room or an empty friend id. The room's position is written to the
     * color column. createdAt and hasLastMessage are stored but never read back by cursorToRoom.
     */
    private fun toContentValues(chatRoom:ChatRoom?): ContentValues? {
        if (chatRoom == null || TextUtils.isEmpty(chatRoom.getFriendId())) {
            return null
        }

        val contentValues = ContentValues()
        contentValues.put(friendTokenColumn, chatRoom.getFriendToken())
        contentValues.put(friendIdColumn, chatRoom.getFriendId())
        contentValues.put(chatJsonColumn, Gson().toJson(chatRoom))
        contentValues.put(updatedAtColumn, if (chatRoom.getUpdatedAt() === null) null else chatRoom.getUpdatedAt().time)
        contentValues.put(createdAtColumn, if (chatRoom.getCreatedAt() === null) null else chatRoom.getCreatedAt().time)
        contentValues.put(lastMessageColumn, chatRoom.getLastMessage())
        contentValues.put(hasLastMessageColumn, if (chatRoom.getHasLastMessage()) 1 else 0)
        contentValues.put(imageColumn, chatRoom.getImage())
        contentValues.put(colorColumn, chatRoom.getPosition())

        return contentValues
    }

    /**
     * Returns SQLiteDatabase.insert's result: the new _id, or -1 on failure. The stored JSON is
     * built before the row exists, so only the _id column, which cursorToRoom applies, carries the
     * room's id.
     */
    fun insertRoom(chatRoom: ChatRoom):Long {
        return writableDb().insert(ChatDbHelper.chatRoomsTable, null, toContentValues(chatRoom))
    }

    /**
     * Runs later on the io scheduler and silently skips a room whose toContentValues is null.
     */
    fun updateRoom(chatRoom: ChatRoom) {
        updateById(ChatDbHelper.chatRoomsTable, toContentValues(chatRoom), chatRoom.getId())
    }

    fun deleteAllRooms() {
        writableDb().delete(ChatDbHelper.chatRoomsTable, null, null)
    }

    /**
     * Orders by last_updated_at, so the most recently updated room comes first.
     */
    fun getAllRooms():List<ChatRoom>  {
        val chatRooms = ArrayList<ChatRoom>()
        var cursor: Cursor? = null
        try {
            cursor = readableDb().query(ChatDbHelper.chatRoomsTable, null, null, null, null, null, updatedAtColumn + " DESC")
            if (cursor == null)
                return chatRooms

            if (cursor.getCount() == 0) {
                return chatRooms
            }
            cursor.moveToFirst()
            do {
                val chatRoom = cursorToRoom(cursor)
                chatRooms.add(chatRoom)
            } while (cursor.moveToNext())

        } catch (ex: Throwable) {
            // a failed read returns what was loaded so far
        } finally {
            cursor?.close()
        }

        return chatRooms
    }

    fun deleteRoom(chatRoom: ChatRoom) {
        deleteById(ChatDbHelper.chatRoomsTable, chatRoom.getId())
    }

    /**
     * Reads only the first matching row, and the cursor is closed even when cursorToRoom throws.
     * An exception from query itself is not caught here.
     */
    fun getRoomById(room_id: Long): ChatRoom? {
        val cursor = readableDb().query(ChatDbHelper.chatRoomsTable, null,"${getIdColumn()}=?",
                arrayOf<String>(room_id.toString()), null, null, null)
        if (cursor == null)
            return null

        var room:ChatRoom? = null
        try {
            if (cursor.getCount() !== 0) {
                cursor.moveToFirst()
                try {
                    room = cursorToRoom(cursor)
                } catch (ex: Exception) {
                    // an unreadable row yields null
                }

            }

        } finally {
            cursor.close()
        }

        return room
    }

    /**
     * friend_id has no unique constraint in the schema, so when one friend has several rooms this
     * returns whichever row the query yields first.
     */
    fun getRoomByFriendId(friend_id: String?):ChatRoom? {
        val cursor = readableDb().query(ChatDbHelper.chatRoomsTable, null,"${friendIdColumn}=?",
                arrayOf<String?>(friend_id), null, null, null)
        if (cursor == null)
            return null

        var room:ChatRoom? = null
        try {
            if (cursor.getCount() !== 0) {
                cursor.moveToFirst()
                try {
                    room = cursorToRoom(cursor)
                } catch (ex: Exception) {
                    // an unreadable row yields null
                }

            }

        } finally {
            cursor.close()
        }

        return room
    }

    /**
     * Gson returns null for a null JSON string, so a row with a null chat_json throws at the first
     * setter. Each caller catches that exception.
     */
    private fun cursorToRoom(cursor:Cursor):ChatRoom {
        val chatRoom = Gson().fromJson(cursor.getString(cursor.getColumnIndex(chatJsonColumn)), ChatRoom::class.java)
        chatRoom.setUpdatedAt(Date(cursor.getLong(cursor.getColumnIndex(updatedAtColumn))))
        chatRoom.setLastMessage(cursor.getString(cursor.getColumnIndex(lastMessageColumn)))
        chatRoom.setId(cursor.getLong(cursor.getColumnIndex(idColumn)))

        return chatRoom
    }

    companion object {
        val idColumn = "_id"
        val friendIdColumn = "friend_id"
        val friendTokenColumn = "friend_token"
        val updatedAtColumn = "last_updated_at"
        val createdAtColumn = "last_created_at"
        val lastMessageColumn = "last_message"
        val hasLastMessageColumn = "has_last_message"
        val isAlarmEnabledColumn = "is_alarm_enabled"
        val colorColumn = "color"
        val imageColumn = "image"
        val chatJsonColumn = "chat_json"

        val instance = ChatRoomDao()
    }
}
