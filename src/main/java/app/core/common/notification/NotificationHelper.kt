/*
 * Builds and posts one notification per push through the single instance held in the companion.
 * show reads the four AppPrefs switches on every call, so a change applies to the next push. On
 * Android O and later a channel for the current popup, sound and vibrate combination is created
 * before the notification is built. On older versions the same choices reach the notification
 * through the builder's priority and defaults. The notification id comes from the sender id and
 * doubles as the PendingIntent request code.
 */
package app.core.common.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.BaseApplication
import app.StringRes
import app.core.common.push.PushHandler
import app.prefs.AppPrefs
import app.push.PushKeys

/**
 * Shows a push as a notification, per the notification switches in AppPrefs.
 */
class NotificationHelper private constructor() {

    /**
     * Nothing is shown when notifications are off, or for a typing push. Popup shows it heads-up;
     * sound and vibrate follow their switches. One notification per sender: a newer push replaces
     * the older one.
     */
    fun show(data: Map<String, String>, intent: Intent, icon: Int) {
        if (!AppPrefs.isNotiEnable || data[PushKeys.typeKey] == PushKeys.typingType) return

        val context = BaseApplication.context
        val popup = AppPrefs.isNotiPopup
        val sound = AppPrefs.isNotiSound
        val vibrate = AppPrefs.isNotiVibrate
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A channel's settings are fixed once it exists, so each combination has its own channel.
        val channelId = "push_${popup}_${sound}_$vibrate"
        // Channels exist only from Android O, and re-creating an existing id does not change its
        // importance or sound. Example: popup on, sound off and vibrate on give
        // "push_true_false_true", one of eight possible channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, context.getString(StringRes.app_name),
                    if (popup) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_DEFAULT)
            // Without this call the channel would play the default notification sound.
            if (!sound) channel.setSound(null, null)
            channel.enableVibration(vibrate)
            manager.createNotificationChannel(channel)
        }

        // Two pushes from the same sender hash to the same id, so the second notify replaces the
        // first; a missing user id hashes null to 0.
        val id = data[PushKeys.userIdKey].hashCode()
        // A push without text, such as an image, falls back to the media summary; for other types
        // that is null, and the notification shows no body text.
        val text = data[PushKeys.messageKey] ?: PushHandler.mediaSummary(data[PushKeys.typeKey])
        // The title falls back to the app name when no nickname is sent. With FLAG_UPDATE_CURRENT
        // and the per-sender request code, the newest push's intent extras replace those in the
        // sender's pending intent.
        val notification = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(data[PushKeys.nickNameKey] ?: context.getString(StringRes.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setPriority(if (popup) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults((if (sound) Notification.DEFAULT_SOUND else 0) or (if (vibrate) Notification.DEFAULT_VIBRATE else 0))
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build()
        manager.notify(id, notification)
    }

    companion object {
        /**
         * Created on first use of the companion; the helper keeps no state between calls.
         */
        val instance = NotificationHelper()
    }
}
