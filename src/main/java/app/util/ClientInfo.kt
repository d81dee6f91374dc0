/*
 * getInfo reads the clock on each call; provider is this same object.
 */
package app.util

/** The `stamp` part of the media uploads: the time the client sends it, in milliseconds. */
object ClientInfo {
    val provider: ClientInfo get() = this

    fun getInfo(): String = System.currentTimeMillis().toString()
}
