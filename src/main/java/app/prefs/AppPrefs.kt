/*
 * Persists app-wide settings, counters, timestamps and the signed-in user in one named
 * PreferenceStore. Each property maps to its own string key. Plain values go straight through and
 * return a fixed default when absent. User, SaveFirstMessage, PurchaseData and EventPopupInfo are
 * turned to and from JSON by JsonConverter. Only the user is also cached in memory, so clear()
 * resets that cache as well as the store. The invalid-product and report lists are string sets,
 * each extended by reading the set, adding to it and writing it back.
 */
package app.prefs

import app.BaseApplication
import app.ui.base.PreferenceStore
import app.util.JsonConverter
import com.anjlab.android.iab.v3.PurchaseData
import com.solnetro.base.model.EventPopupInfo
import com.solnetro.base.model.SaveFirstMessage
import com.solnetro.base.model.User
import java.util.Date

object AppPrefs {

    /**
     * Opened when AppPrefs is first accessed, which reads BaseApplication.context at that moment.
     */
    private val prefStore = PreferenceStore.getInstance(BaseApplication.context, "lete.common.pref")

    var isEmulator: Boolean
        get() = prefStore.getBoolean(isEmulatorKey, false)
        set(value) {
            prefStore.putBoolean(isEmulatorKey, value)
        }

    /**
     * Counters return 0 when never written, so the first read after install or after clear() gives
     * 0.
     */
    var allChatCount: Int
        get() = prefStore.getInt(allChatCountKey, 0)
        set(value) {
            prefStore.putInt(allChatCountKey, value)
        }

    var chatCount: Int
        get() = prefStore.getInt(chatCountKey, 0)
        set(value) {
            prefStore.putInt(chatCountKey, value)
        }

    var connectCount: Int
        get() = prefStore.getInt(connectCountKey, 0)
        set(value) {
            prefStore.putInt(connectCountKey, value)
        }

    var point: Int
        get() = prefStore.getInt(pointKey, 0)
        set(value) {
            prefStore.putInt(pointKey, value)
        }

    var enterAppCount: Int
        get() = prefStore.getInt(enterAppCountKey, 0)
        set(value) {
            prefStore.putInt(enterAppCountKey, value)
        }

    var isHadBeenToReview: Boolean
        get() = prefStore.getBoolean(hadBeenToReviewKey, false)
        set(value) {
            prefStore.putBoolean(hadBeenToReviewKey, value)
        }

    /**
     * Null when no language was ever saved.
     */
    var language: String?
        get() = prefStore.getString(languageKey, null)
        set(value) {
            prefStore.putString(languageKey, value)
        }

    var needConsumePoint: Int
        get() = prefStore.getInt(needConsumePointKey, 0)
        set(value) {
            prefStore.putInt(needConsumePointKey, value)
        }

    /**
     * The four notification switches default to true, while the other flags default to false.
     */
    var isNotiEnable: Boolean
        get() = prefStore.getBoolean(notiEnableKey, true)
        set(value) {
            prefStore.putBoolean(notiEnableKey, value)
        }

    var isNotiPopup: Boolean
        get() = prefStore.getBoolean(notiPopupKey, true)
        set(value) {
            prefStore.putBoolean(notiPopupKey, value)
        }

    var isNotiSound: Boolean
        get() = prefStore.getBoolean(notiSoundKey, true)
        set(value) {
            prefStore.putBoolean(notiSoundKey, value)
        }

    var isNotiVibrate: Boolean
        get() = prefStore.getBoolean(notiVibrateKey, true)
        set(value) {
            prefStore.putBoolean(notiVibrateKey, value)
        }

    var searchCount: Long
        get() = prefStore.getLong(searchCountKey, 0)
        set(value) {
            prefStore.putLong(searchCountKey, value)
        }

    /**
     * Time values are stored as Long and read back as 0 when unset.
     */
    var showReviewTime: Long
        get() = prefStore.getLong(showReviewTimeKey, 0)
        set(value) {
            prefStore.putLong(showReviewTimeKey, value)
        }

    /**
     * Null until a token is stored, and again after clear().
     */
    var token: String?
        get() = prefStore.getString(tokenKey, null)
        set(value) {
            prefStore.putString(tokenKey, value)
        }

    /**
     * In-memory copy of the stored user; null means not yet loaded or nothing usable stored.
     */
    private var cachedUser: User? = null
    var user: User?
        get() {
            // Parses the stored JSON only while the cache is empty; a missing or unparsable value
            // leaves it null, so the next read tries again.
            if (cachedUser == null) {
                val json = prefStore.getString(userKey, null)
                try {
                    cachedUser = JsonConverter.get().fromJson(json, User::class.java)
                } catch (e: Exception) {
                    // ignore
                }
            }
            return cachedUser
        }
        set(value) {
            // The cache is updated first, so later reads return this object without parsing the
            // saved JSON.
            cachedUser = value
            val json = JsonConverter.get().toJson(value)
            prefStore.putString(userKey, json)
        }

    var isNoMoreShowFindFriendWarn: Boolean
        get() = prefStore.getBoolean(noMoreShowFindFriendWarnKey, false)
        set(value) {
            prefStore.putBoolean(noMoreShowFindFriendWarnKey, value)
        }

    var blockSearchApiTime: Long
        get() = prefStore.getLong(blockSearchApiTimeKey, 0)
        set(value) {
            prefStore.putLong(blockSearchApiTimeKey, value)
        }

    var getPointTime: Long
        get() = prefStore.getLong(getPointTimeKey, 0)
        set(value) {
            prefStore.putLong(getPointTimeKey, value)
        }

    var createOpenChatTime: Long
        get() = prefStore.getLong(createOpenChatTimeKey, 0)
        set(value) {
            prefStore.putLong(createOpenChatTimeKey, value)
        }

    /**
     * Unlike user, nothing is cached: every read parses the stored JSON anew, and a parse failure
     * yields null.
     */
    var saveFirstMessage: SaveFirstMessage?
        get() {
            val json = prefStore.getString(saveFirstMessageKey, null)
            return try {
                JsonConverter.get().fromJson(json, SaveFirstMessage::class.java)
            } catch (e: Exception) {
                // ignore
                null
            }
        }
        set(message) {
            // A null message is stored as a null String; the cast gives the null its String type.
            if (message == null) {
                prefStore.putString(saveFirstMessageKey, null as String?)
            } else {
                val json = JsonConverter.get().toJson(message)
                prefStore.putString(saveFirstMessageKey, json)
            }
        }

    var isShowReportAlert: Boolean
        get() = prefStore.getBoolean(showReportAlertKey, false)
        set(value) {
            prefStore.putBoolean(showReportAlertKey, value)
        }

    /**
     * These literals are the stored keys; renaming one leaves values saved under the old name
     * unreadable by the property.
     */
    private const val chatCountKey = "key_chat_count"
    private const val allChatCountKey = "key_all_chat_count"
    private const val searchCountKey = "key_search_count"
    private const val enterAppCountKey = "key_enter_app_count"
    private const val isEmulatorKey = "key_is_emulator";

    private const val connectCountKey = "key_connect_count"
    private const val hadBeenToReviewKey = "key_had_been_to_review"
    private const val showReviewTimeKey = "key_show_review_time"
    private const val blockSearchApiTimeKey = "key_block_search_api_time"
    private const val pointKey = "key_point"

    private const val getPointTimeKey = "key_get_point_time"
    private const val userKey = "key_user"
    private const val saveFirstMessageKey = "key_save_first_message"
    private const val tokenKey = "key_token"
    private const val reportListKey = "key_report_list"

    private const val notiEnableKey = "key_noti_enable"
    private const val notiPopupKey = "key_noti_popup"
    private const val notiSoundKey = "key_noti_sound"
    private const val notiVibrateKey = "key_noti_vibrate"
    private const val languageKey = "key_language"

    private const val showReportAlertKey = "key_show_reprot_alert"
    private const val needConsumePointKey = "key_need_consume_point"

    private const val writePermissionNoAskKey = "key_write_permission_no_ask"
    /**
     * Read-only here; it changes only through setWritePermissionNoAsk.
     */
    val isWriteNoAsk: Boolean
        get() = prefStore.getBoolean(writePermissionNoAskKey, false)

    fun setWritePermissionNoAsk(value: Boolean) {
        prefStore.putBoolean(writePermissionNoAskKey, value)
    }

    private const val createOpenChatTimeKey = "key_create_open_chat_time"

    private const val noMoreShowFindFriendWarnKey = "key_no_more_show_find_friend_warn"

    private const val invalidProductsKey = "key_invalid_products"

    /**
     * Skips null entries and entries that fail to parse, so one bad entry does not lose the rest.
     */
    private fun readInvalidProducts(): List<PurchaseData> {
        val json = prefStore.getStringSet(invalidProductsKey)
        val result = mutableListOf<PurchaseData>()

        for (item in json) {
            if (item == null) {
                continue
            }
            try {
                result.add(JsonConverter.get().fromJson(item, PurchaseData::class.java))
            } catch (e: Exception) {
                // ignore
            }
        }
        return result
    }

    /**
     * Re-reads and re-parses the store on every access; list order follows the set's iteration
     * order.
     */
    val invalidProducts: List<PurchaseData> get() = readInvalidProducts()

    fun clearInvalidProducts() {
        // Writes an empty set rather than removing the key.
        prefStore.putStringSet(invalidProductsKey, mutableSetOf())
    }

    fun addInvalidProduct(product: PurchaseData) {
        // Reads, adds and writes back the whole set; entries are JSON strings in a set, so adding
        // a product whose JSON equals a stored entry keeps a single copy.
        val set = prefStore.getStringSet(invalidProductsKey)
        set?.add(JsonConverter.get().toJson(product))

        prefStore.putStringSet(invalidProductsKey, set)
    }

    /**
     * Returns the stored set of reported ids each time it is read.
     */
    val reportList: MutableSet<String>
        get() = prefStore.getStringSet(reportListKey)

    fun clear() {
        // The user getter trusts a non-null cache, so without this reset the old user would still
        // be returned after the store is cleared.
        cachedUser = null
        prefStore.clear()
    }

    fun addReportId(id: String) {
        // An id already present leaves the set unchanged: adding "a" to {"a","b"} writes {"a","b"}
        // again.
        val set = reportList
        set.add(id)
        prefStore.putStringSet(reportListKey, set)
    }

    private const val preventShowEventKey = "key_prevent_show_event"
    /**
     * Parsed from the stored JSON on every read, giving the info last written by saveEventPopup.
     */
    val preventShowEvent: EventPopupInfo
        get() = JsonConverter.get().fromJson(prefStore.getString(preventShowEventKey, null), EventPopupInfo::class.java)


    fun saveEventPopup(url: String, date: Date, enabled: Boolean) {
        // Each save overwrites the single key, replacing any earlier popup info.
        val eventPopupInfo = EventPopupInfo(url, date, enabled)
        prefStore.putString(preventShowEventKey, JsonConverter.get().toJson(eventPopupInfo))
    }
}
