/*
 * Gives the chat DAOs a shared database handle and a set of fire-and-forget writes keyed on a
 * column that each subclass names through getIdColumn. Every write method wraps its SQL call in a
 * one-item Observable observed on the io scheduler. The method returns at once, the statement runs
 * later on a background thread, and any failure goes to an error consumer that does nothing.
 * makeObservable and ObservableFromCallable let subclasses turn a query into an Observable that
 * emits one result.
 */
package app.chat.store

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.BaseApplication
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

abstract class BaseDao() {
    /**
     * Comes from the helper's singleton, so every DAO works on the same SQLiteOpenHelper.
     * BaseApplication.context must already be set when a subclass is built, and both DAOs build
     * theirs in a companion object.
     */
    private val dbHelper: ChatDbHelper

    init {
        dbHelper = ChatDbHelper.getInstance(BaseApplication.context)
    }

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
     * Returns without scheduling anything when contentValues is null, which is what a subclass's
     * toContentValues gives for an unusable record. Otherwise it updates the rows whose
     * getIdColumn() column equals id, and the caller cannot tell when or whether the update ran.
     */
    fun updateById(tableName: String, contentValues: ContentValues?, id: String) {
        if (contentValues == null)
            return

        Observable.just("1").observeOn(Schedulers.io()).subscribe({ _ ->
            writableDb().update(tableName, contentValues, "${getIdColumn()}=?", arrayOf(id))
        }, IgnoreUpdateByStringIdError.instance)
    }

    fun updateById(tableName: String, contentValues: ContentValues?, id: Long) {
        if (contentValues == null)
            return

        Observable.just("1").observeOn(Schedulers.io()).subscribe({ _ ->
            writableDb().update(tableName, contentValues, "${getIdColumn()}=?", arrayOf(id.toString()))
        }, IgnoreUpdateByLongIdError.instance)
    }

    /**
     * The where clause uses getIdColumn(). In ChatMessageDao that column is chat_room_id, so there
     * this deletes every message of one room rather than a single row.
     */
    fun deleteById(tableName: String, id: Long) {
        Observable.just("1").observeOn(Schedulers.io()).subscribe({ _ ->
            writableDb().delete(tableName, "${getIdColumn()}=?", arrayOf(id.toString()))
        }, IgnoreDeleteByIdError.instance)
    }

    fun insert(tableName: String, contentValues: ContentValues?) {
        if (contentValues == null)
            return

        Observable.just("1").observeOn(Schedulers.io()).subscribe({ _ ->
            writableDb().insert(tableName, null, contentValues)
        }, IgnoreInsertError.instance)
    }

    fun deleteByFriendId(tableName: String, friendId: String) {
        Observable.just("1").observeOn(Schedulers.io()).subscribe({ _ ->
            writableDb().delete(tableName, "${getIdColumn()}=?", arrayOf(friendId))
        }, IgnoreDeleteByFriendIdError.instance)
    }

    abstract fun getIdColumn(): String

    private class IgnoreDeleteByIdError : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }

        companion object {
            val instance = IgnoreDeleteByIdError()
        }
    }

    private class IgnoreInsertError : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }

        companion object {
            val instance = IgnoreInsertError()
        }
    }

    private class IgnoreUpdateByStringIdError : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }

        companion object {
            val instance = IgnoreUpdateByStringIdError()
        }
    }

    private class IgnoreUpdateByLongIdError : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }

        companion object {
            val instance = IgnoreUpdateByLongIdError()
        }
    }

    /**
     * Emits the one value, then completes. A null callable or a throwing call signals the error.
     */
    internal class ObservableFromCallable<T>(private val callable: Callable<out T>?) : ObservableOnSubscribe<T> {
        override fun subscribe(subscriber: ObservableEmitter<T>) {
            try {
                subscriber.onNext(callable!!.call())
                subscriber.onComplete()
            } catch (ex: Exception) {
                subscriber.onError(ex)
            }

        }
    }

    private class IgnoreDeleteByFriendIdError : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }

        companion object {
            val instance = IgnoreDeleteByFriendIdError()
        }
    }

    /**
     * Wraps func in ObservableFromCallable: one value and completion, or the error.
     */
    fun <T> makeObservable(func: Callable<out T>): Observable<T> {
        return Observable.create(ObservableFromCallable(func))
    }
}
