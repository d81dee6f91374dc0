/*
 * Maps Friend objects to rows of the chat friends table and back. Each row stores a few plain
 * columns plus the whole Friend serialized to JSON with Gson, and reads rebuild the Friend from
 * that JSON column alone. One shared instance is exposed through the companion, along with
 * read-only properties for every column name. Reads close their cursors in finally blocks and turn
 * failures into an empty list or null, while the bulk delete runs asynchronously on the IO
 * scheduler and drops its errors.
 */
package app.chat.store

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.google.gson.Gson
import com.solnetro.base.model.Friend
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class FriendDao : BaseDao() {

    companion object {
        private val ID_COLUMN = "_id"
        private val FRIEND_ID_COLUMN = "friend_id"
        private val TOKEN_COLUMN = "friend_token"
        private val NAME_COLUMN = "name"
        private val POSITION_COLUMN = "position"
        private val IMAGE_COLUMN = "image"
        private val HASH_COLUMN = "hash"
        private val BLOCK_COLUMN = "block"
        private val JSON_COLUMN = "friend_json"

        val hashColumn: String
            get() = HASH_COLUMN

        val friendIdColumn: String
            get() = FRIEND_ID_COLUMN

        val imageColumn: String
            get() = IMAGE_COLUMN

        val rowIdColumn: String
            get() = ID_COLUMN

        val blockColumn: String
            get() = BLOCK_COLUMN

        val jsonColumn: String
            get() = JSON_COLUMN

        val nameColumn: String
            get() = NAME_COLUMN

        val positionColumn: String
            get() = POSITION_COLUMN

        val tokenColumn: String
            get() = TOKEN_COLUMN

        /**
         * The single DAO that FriendCache uses for all of its reads and writes.
         */
        val instance = FriendDao()
    }

    /**
     * Reports the friend id column, not the _id row id, as this table's id column; update passes
     * friend.id as the id value.
     */
    override fun getIdColumn(): String {
        return FRIEND_ID_COLUMN
    }

    /**
     * Returns null for a null friend or one with an empty id. The blocked flag is stored as 1 or
     * 0, and the JSON copy written here is the only column that readFriend reads back.
     */
    private fun toContentValues(friend: Friend?): ContentValues? {
        if (friend == null || TextUtils.isEmpty(friend.id)) {
            return null
        }
        val values = ContentValues()
        values.put(FRIEND_ID_COLUMN, friend.id)
        values.put(TOKEN_COLUMN, friend.token)
        values.put(NAME_COLUMN, friend.name)
        values.put(POSITION_COLUMN, friend.position)
        values.put(IMAGE_COLUMN, friend.profileUrl)
        values.put(BLOCK_COLUMN, if (friend.isBlocked) 1 else 0)
        values.put(JSON_COLUMN, Gson().toJson(friend))
        return values
    }

    fun insert(friend: Friend) {
        insert(ChatDbHelper.chatFriendsTable, toContentValues(friend))
    }

    fun update(friend: Friend) {
        updateById(ChatDbHelper.chatFriendsTable, toContentValues(friend), friend.id)
    }

    fun getAll(): List<Friend> {
        val list = ArrayList<Friend>()
        var cursor: Cursor? = null
        try {
            // Ordering by name in SQL means the list comes back alphabetical, without sorting
            // afterwards.
            cursor = readableDb().query(ChatDbHelper.chatFriendsTable, null, null, null, null, null,
                    "$NAME_COLUMN ASC")

            if (cursor == null) {
                return list
            }
            // The do-while below reads the current row before it tests moveToNext, so it needs at
            // least one row.
            if (cursor.count == 0 && !cursor.isClosed) {
                return list
            }
            cursor.moveToFirst()
            do {
                list.add(readFriend(cursor))
            } while (cursor.moveToNext())
        } catch (e: Throwable) {
            // any failure yields the friends read so far
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return list
    }

    /**
     * Returns null when no row matches, when the query fails, or when the stored JSON cannot be
     * parsed.
     */
    fun getById(id: String): Friend? {
        var cursor: Cursor? = null
        try {
            if (!readableDb().isOpen) {
                instance.writableDbAlt()
            }

            // The id is passed as a bound argument to the friend_id match.
            cursor = readableDb().query(ChatDbHelper.chatFriendsTable, null, "$FRIEND_ID_COLUMN=?",
                    arrayOf(id), null, null, null)

            if (cursor == null) {
                return null
            }
            if (cursor.count == 0 && !cursor.isClosed) {
                return null
            }
            // If several rows share the id, only the first one is returned.
            cursor.moveToFirst()
            return try {
                readFriend(cursor)
            } catch (e: Exception) {
                null
            }

        } catch (e: Throwable) {
            return null
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    fun delete(friendId: String) {
        deleteByFriendId(ChatDbHelper.chatFriendsTable, friendId)
    }

    fun deleteAll(friendIdList: List<String>) {
        // one bound placeholder per id, so the ids never become part of the SQL text
        val placeholders = TextUtils.join(", ", friendIdList.map { "?" })
        // The ids are bound in list order, so for ["a", "b"] the statement becomes ... IN (?, ?);
        // with "a" and "b" as its arguments.
        val args = friendIdList.toTypedArray()
        // observeOn(Schedulers.io()) makes the delete run on an IO thread, so this method returns
        // before the rows are gone.
        Observable.just("1")
                .observeOn(Schedulers.io())
                .subscribe({
                    // Only the placeholders go through %s; the table and column names come in
                    // through Kotlin string templates.
                    writableDb().execSQL(String.format("DELETE FROM ${ChatDbHelper.chatFriendsTable} WHERE $FRIEND_ID_COLUMN IN (%s);", placeholders), args)
                }, IgnoreErrorConsumer)
    }

    /**
     * Only the JSON column is read, so the Friend returned reflects what toContentValues last
     * serialized.
     */
    private fun readFriend(cursor: Cursor): Friend {
        return Gson().fromJson(cursor.getString(cursor.getColumnIndex(JSON_COLUMN)),
                Friend::class.java)
    }

    /**
     * Swallows deleteAll failures, so RxJava does not pass them on to its global error handler.
     */
    internal object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {}
    }
}
