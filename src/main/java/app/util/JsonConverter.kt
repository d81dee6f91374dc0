/*
 * A single default Gson, created when the object is first used, is shared by every get call.
 */
package app.util

import com.google.gson.Gson

/** The one Gson the app uses for its stored JSON and error bodies. */
object JsonConverter {
    private val gson = Gson()

    fun get(): Gson = gson
}
