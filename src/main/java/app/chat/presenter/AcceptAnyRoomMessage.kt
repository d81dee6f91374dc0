/*
 * Predicate that lets every EventKind through, whatever its value.
 */
package app.chat.presenter

import app.event.EventKind
import io.reactivex.functions.Predicate

object AcceptAnyRoomMessage: Predicate<EventKind> {
    override fun test(t: EventKind): Boolean {
        return true
    }
}
