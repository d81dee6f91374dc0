/*
 * Wraps one private SharedPreferences file per name, with one shared instance per file name that
 * getInstance creates on first request. Reads go straight to the preferences. Every put and clear
 * goes through a single editor made at construction, then calls apply, so each change is written
 * asynchronously as it is made. toString dumps the file name and every entry.
 */
package app.ui.base

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

class PreferenceStore private constructor(context: Context, private val prefName: String) {
    private val prefs: SharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    private val gson = Gson()
    private val editor: SharedPreferences.Editor = prefs.edit()

    companion object {
        private val instances = ConcurrentHashMap<String, PreferenceStore>()

        // The outer check skips the lock once a store exists. The inner check, under the lock,
        // stops two threads from both creating a store for the same name.
        fun getInstance(context: Context, prefFileName: String): PreferenceStore {
            if (!instances.containsKey(prefFileName)) {
                synchronized(PreferenceStore::class.java) {
                    if (!instances.containsKey(prefFileName)) {
                        // Uses the application context, so the cached store, which lives as long
                        // as the process, never holds on to an Activity.
                        instances[prefFileName] = PreferenceStore(context.applicationContext, prefFileName)
                    }
                }
            }

            // Entries are only ever added to the map, never removed, so the lookup after creation
            // is never null.
            return instances[prefFileName]!!
        }
    }

    fun getString(key: String, defaultValue: String?): String? {
        return prefs.getString(key, defaultValue)
    }

    fun putString(key: String, value: String?) {
        editor.putString(key, value)
        // apply updates memory at once and writes to disk in the background, without reporting
        // failure. Because the editor is shared, it commits whatever edits are pending on it.
        editor.apply()
    }

    fun getStringSet(key: String): MutableSet<String> {
        // A missing key yields an empty set. A copy, since the set the preferences hand out must not
        // be changed and the same instance written back is not saved.
        return LinkedHashSet(prefs.getStringSet(key, LinkedHashSet()))
    }

    fun putStringSet(key: String, value: Set<String>) {
        editor.putStringSet(key, value)
        editor.apply()
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    fun putInt(key: String, value: Int) {
        editor.putInt(key, value)
        editor.apply()
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }

    fun putLong(key: String, value: Long) {
        editor.putLong(key, value)
        editor.apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun clear() {
        // Removes every key in this file, while the store itself stays cached and usable.
        editor.clear()
        editor.apply()
    }

    override fun toString(): String {
        val sb = StringBuilder(prefName)
        sb.append('/')
        // For file "user" holding a=1, this builds "user/a:1, ", leaving a trailing separator
        // after the last entry.
        for ((key, value) in prefs.all) {
            sb.append(key).append(":").append(value).append(", ")
        }
        return sb.toString()
    }
}
