/*
 * A single process-wide counter: reporter returns this same object, and each sendHit adds one to
 * hits, which only this object can change, and logs the new total.
 */
package app.chat.openchat.util

import timber.log.Timber

/**
 * Usage reporting of the home screen: sendHit records one entry into the app. No analytics
 * service is part of the app, so the hits are counted and logged.
 */
object Analytics {
    var hits = 0
        private set

    fun reporter(): Analytics = this

    fun sendHit() {
        hits++
        Timber.d("app entry hit %d", hits)
    }
}
