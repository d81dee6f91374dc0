/*
 * Predicate that lets every ChangeEvent through, whatever it holds.
 */
package app.chat.presenter

import app.event.ChangeEvent
import io.reactivex.functions.Predicate

object AcceptAnyMessage: Predicate<ChangeEvent> {
    override fun test(t: ChangeEvent): Boolean {
        return true
    }
}
