/*
 * Creates and holds the chat SQLite database with three tables: history, rooms and friends. Their
 * column names come from ChatMessageDao, ChatRoomDao and FriendDao. getInstance hands out one
 * process-wide helper built on the application context, and BaseDao uses it for every DAO.
 * onCreate builds all the tables on a new database, and onUpgrade tries the same statements inside
 * a transaction.
 */
package app.chat.store

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class ChatDbHelper: SQLiteOpenHelper {

    internal constructor(context: Context) : super(context, ChatDbHelper.dbName, null, ChatDbHelper.version)

    override fun onCreate(db: SQLiteDatabase) {
        this.createTables(db)
    }

    /**
     * Runs createTables inside one transaction. endTransaction rolls everything back unless
     * setTransactionSuccessful was reached, so on a database that already has the tables the
     * failed CREATE is rolled back and the stored tables stay.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        try {
            db.beginTransaction()
            this.createTables(db)

            db.setTransactionSuccessful()
        } catch (e: IllegalStateException) {
        } catch (e: SQLException) {
        } finally {
            db.endTransaction()
        }
    }

    /**
     * On insert, only the columns written by ChatRoomDao.toContentValues get values.
     * is_alarm_enabled is never put there, so new rooms take its default of 1. The _id
     * AUTOINCREMENT key is the id that ChatRoomDao reads back into each room.
     */
    private fun createChatRoomsTable(database: SQLiteDatabase) {
        val scriptBuffer = StringBuffer()
        scriptBuffer.append("CREATE TABLE " + chatRoomsTable + " (")
                    .append(ChatRoomDao.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(ChatRoomDao.friendIdColumn + " TEXT, ")
                    .append(ChatRoomDao.friendTokenColumn + " TEXT, ")
                    .append(ChatRoomDao.updatedAtColumn + " INTEGER, ")
                    .append(ChatRoomDao.createdAtColumn + " INTEGER, ")
                    .append(ChatRoomDao.lastMessageColumn + " TEXT, ")
                    .append(ChatRoomDao.hasLastMessageColumn + " INTEGER DEFAULT 0, ")
                    .append(ChatRoomDao.isAlarmEnabledColumn + " INTEGER DEFAULT 1, ")
                    .append(ChatRoomDao.colorColumn + " INTEGER, ")
                    .append(ChatRoomDao.imageColumn + " TEXT, ")
                    .append(ChatRoomDao.chatJsonColumn + " TEXT)")

        database.execSQL(scriptBuffer.toString())
    }

    /**
     * The CREATE TABLE statements have no IF NOT EXISTS, so any table already present makes
     * execSQL throw and stops the tables created after it.
     */
    private fun createTables(database: SQLiteDatabase) {
        createHistoryTable(database)
        createChatRoomsTable(database)
        createFriendsTable(database)
    }

    /**
     * _id is the key that ChatMessageDao.getMessages pages on, and chat_room_id holds the room id
     * passed to saveMessage. created_at holds epoch milliseconds or NULL.
     */
    private fun createHistoryTable (database: SQLiteDatabase) {
        val scriptBuffer = StringBuffer()
        scriptBuffer.append("CREATE TABLE " + ChatDbHelper.chatHistoryTable + " (")
                    .append(ChatMessageDao.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(ChatMessageDao.roomIdColumn + " INTEGER, ")
                    .append(ChatMessageDao.friendIdColumn + " TEXT, ")
                    .append(ChatMessageDao.createdAtColumn + " INTEGER, ")
                    .append(ChatMessageDao.isEndColumn + " INTEGER, ")
                    .append(ChatMessageDao.jsonColumn + " TEXT)")

        database.execSQL(scriptBuffer.toString())
    }

    private fun createFriendsTable (database: SQLiteDatabase) {
        val scriptBuffer = StringBuffer()
        scriptBuffer.append("CREATE TABLE " + ChatDbHelper.chatFriendsTable + " (")
                .append(FriendDao.rowIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(FriendDao.nameColumn + " TEXT, ")
                .append(FriendDao.tokenColumn + " TEXT, ")
                .append(FriendDao.friendIdColumn + " TEXT, ")
                .append(FriendDao.imageColumn + " INTEGER, ")
                .append(FriendDao.positionColumn + " TEXT, ")
                .append(FriendDao.jsonColumn + " TEXT,")
                .append(FriendDao.blockColumn + " INTEGER DEFAULT 0,")
                .append(FriendDao.hashColumn + " TEXT) ")

        database.execSQL(scriptBuffer.toString())
    }

    companion object ChatDbHelperCompanion {

        private var instance: ChatDbHelper? = null

        @Synchronized
        fun getInstance(context: Context): ChatDbHelper {
            if (instance == null) {
                instance = ChatDbHelper(context.getApplicationContext())
            }
            return instance!!
        }

        private val dbName = "chat.db"
        /**
         * At 1, onUpgrade runs only after this value is raised above the version stored in the
         * database file.
         */
        private val version = 1

        val chatHistoryTable = "chat_history"
        const val chatRoomsTable = "chat_rooms"
        val chatFriendsTable = "chat_friends"
    }
}
