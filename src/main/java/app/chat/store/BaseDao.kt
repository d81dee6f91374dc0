package app.chat.store

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.BaseApplication
import f.a.d0.f_2
import f.a.i0.b_2
import f.a.o
import f.a.q
import f.a.r
import java.util.concurrent.Callable

/**
 * Subclasses choose, through getIdColumn, the column that the id-based updates and deletes match
 * against.
 */
abstract class BaseDao() {
    private val dbHelper: ChatDbHelper

    init {
        // Every DAO shares the one helper returned by getInstance.
        dbHelper = ChatDbHelper.getInstance(BaseApplication.component)
    }

    /**
     * The lock is this DAO instance, so it serializes access within one DAO but not across
     * different DAOs.
     */
    @Synchronized
    fun readableDb(): SQLiteDatabase {
        dbHelper.readableDatabase
        return dbHelper.readableDatabase
    }

    @Synchronized
    fun writableDb(): SQLiteDatabase {
        dbHelper.writableDatabase
        return dbHelper.writableDatabase
    }

    @Synchronized
    fun writableDbAlt(): SQLiteDatabase {
        dbHelper.writableDatabase
        return dbHelper.writableDatabase
    }

    /**
     * A null ContentValues writes nothing. The update runs inside the subscribe callback, and
     * failures go to a handler that discards them, so the caller sees no result or error.
     */
    fun updateById(tableName: String, contentValues: ContentValues?, id: String) {
        if (contentValues == null)
            return

        o.just("1").observeOn(b_2.c()).subscribe({ _ ->
            writableDb().update(tableName, contentValues, "${getIdColumn()}=?", arrayOf(id))
        }, IgnoreUpdateByStringIdError.instance)
    }

    fun updateById(tableName: String, contentValues: ContentValues?, id: Long) {
        if (contentValues == null)
            return

        o.just("1").observeOn(b_2.c()).subscribe({ _ ->
            writableDb().update(tableName, contentValues, "${getIdColumn()}=?", arrayOf(id.toString()))
        }, IgnoreUpdateByLongIdError.instance)
    }

    fun deleteById(tableName: String, id: Long) {
        o.just("1").observeOn(b_2.c()).subscribe({ _ ->
            writableDb().delete(tableName, "${getIdColumn()}=?", arrayOf(id.toString()))
        }, IgnoreDeleteByIdError.instance)
    }

    fun insert2(tableName: String, contentValues: ContentValues?) {
        if (contentValues == null)
            return

        o.just("1").observeOn(b_2.c()).subscribe({ _ ->
            writableDb().insert(tableName, null, contentValues)
        }, IgnoreInsertError.instance)
    }

    fun deleteByFriendId(tableName: String, friendId: String) {
        o.just("1").observeOn(b_2.c()).subscribe({ _ ->
            writableDb().delete(tableName, "${getIdColumn()}=?", arrayOf(friendId))
        }, IgnoreDeleteByFriendIdError.instance)
    }

    abstract fun getIdColumn(): String

    /**
     * These handlers have empty bodies, so a failed write is dropped without trace.
     */
    private class IgnoreDeleteByIdError : f_2<Throwable> {
        override fun a(t: Throwable) {
        }

        companion object {
            val instance = IgnoreDeleteByIdError()
        }
    }

    private class IgnoreInsertError : f_2<Throwable> {
        override fun a(t: Throwable) {
        }

        companion object {
            val instance = IgnoreInsertError()
        }
    }

    private class IgnoreUpdateByStringIdError : f_2<Throwable> {
        override fun a(t: Throwable) {
        }

        companion object {
            val instance = IgnoreUpdateByStringIdError()
        }
    }

    private class IgnoreUpdateByLongIdError : f_2<Throwable> {
        override fun a(t: Throwable) {
        }

        companion object {
            val instance = IgnoreUpdateByLongIdError()
        }
    }

    /**
     * Emits at most one value and never signals completion or error. A null callable or a throwing
     * call emits nothing, because the !! failure is caught too.
     */
    internal class ObservableFromCallable<T>(private val callable: Callable<out T>?) : r<T> {
        override fun a(subscriber: q<T>) {
            try {
                subscriber.onNext(callable!!.call())
            } catch (ex: Exception) {
                // a failed call emits nothing
            }

        }
    }

    private class IgnoreDeleteByFriendIdError : f_2<Throwable> {
        override fun a(t: Throwable) {
        }

        companion object {
            val instance = IgnoreDeleteByFriendIdError()
        }
    }

    /**
     * Wraps func in ObservableFromCallable, so a failing call emits no value and no error.
     */
    fun <T> makeObservable(func: Callable<out T>): o<T> {
        return o.create(ObservableFromCallable(func))
    }
}
