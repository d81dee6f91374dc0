/*
 * A process-wide publish/subscribe channel. post() hands any object to the current subscribers
 * only, with no replay. observe() filters by class.
 */
package app.event

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

object EventBus {

    private val relay: PublishRelay<Any> = PublishRelay.create()

    fun post(o: Any) {
        relay.accept(o)
    }

    fun <T> observe(type: Class<T>): Observable<T> {
        // hide() keeps callers from casting back to the relay; ofType passes instances of the type
        // and its subclasses.
        return relay.hide().ofType(type)
    }
}
