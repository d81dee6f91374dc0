/*
 * Wraps a stored opt-out record and, through its companion check, decides whether an event popup
 * should appear. The fields are private and read only inside that check, so the check alone
 * interprets what was saved.
 */
package com.solnetro.base.model

import app.prefs.AppPrefs
import java.util.Calendar
import java.util.Date

/**
 * "Don't show this event popup again today", kept in AppPrefs (saveEventPopup / preventShowEvent):
 * the popup [url], the [date] the user chose it and whether the choice is [enabled].
 */
class EventPopupInfo(private val url: String?, private val date: Date?, private val enabled: Boolean) {

    companion object {
        /**
         * False only when the stored choice is enabled, names this url and was made today.
         * Nothing stored, or a stored value that cannot be read, means show.
         */
        @JvmStatic
        fun isNeedToShowEvent(url: String): Boolean {
            // Any failure while reading the preference is treated like a missing record, not only
            // an absent value, so the popup is shown.
            val info: EventPopupInfo? = try {
                AppPrefs.preventShowEvent
            } catch (e: Exception) {
                null
            }
            if (info == null || !info.enabled || info.url != url) return true
            val date = info.date ?: return true
            val saved = Calendar.getInstance().apply { time = date }
            val now = Calendar.getInstance()
            // Compares local calendar days, not 24-hour spans: a choice saved at 23:50 and checked
            // at 00:10 the next day falls on a different day, so the popup shows. The year is
            // compared too, because a day-of-year such as 10 recurs every year.
            val sameDay = saved.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                saved.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
            return !sameDay
        }
    }
}
