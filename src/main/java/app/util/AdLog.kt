/*
 * Writes one debug-level Timber line under the given tag and nothing else.
 */
package app.util

import timber.log.Timber

/** Log of the ad SDKs' callbacks (banner received / failed), under the given tag. */
object AdLog {
    fun log(tag: String, message: String) {
        Timber.tag(tag).d(message)
    }
}
