/*
 * Shared error consumer for Rx subscriptions; accept returns at once, so any throwable, even null,
 * is swallowed.
 */
package app.chat.presenter

import io.reactivex.functions.Consumer

/**
 * When passed as an error consumer, this drops every throwable without reporting it.
 */
object IgnoreError : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        // Don't care
    }
}
