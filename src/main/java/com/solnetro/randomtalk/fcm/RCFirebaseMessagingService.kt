/*
 * Handles Firebase Cloud Messaging data pushes and token refreshes. A push becomes a notification
 * only if it carries a type key and its sender isn't blocked. When FriendCache is initialized, the
 * blocked list is scanned synchronously. Otherwise FriendCache.isBlocked answers through a
 * callback, and that path requires a user id. A new token is saved to AppPrefs and announced by
 * local broadcast.
 */
package com.solnetro.randomtalk.fcm

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.storage.cache.FriendCache
import app.prefs.AppPrefs
import app.core.common.notification.NotificationHelper
import app.core.common.push.PushHandler
import app.push.PushKeys
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.MainActivity

class RCFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        /**
         * Other classes can read these values but can't change them. Receivers listen for
         * registrationAction and read the token under tokenKey.
         */
        var registrationAction = "action.registration.complete"
            private set
        var tokenKey = "FCM_TOKEN"
            private set
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        if (data != null) {
            val userId = data[PushKeys.userIdKey]

            if (data.isNotEmpty() && data.containsKey(PushKeys.typeKey)) {
                if (FriendCache.isInitialized) {
                    if (!isFromBlockedUser(data))
                        showNotification(data)
                } else if (userId != null)
                    FriendCache.isBlocked(userId) { isBlocked ->
                        if (!isBlocked)
                            showNotification(data)
                    }
            }
        }
  }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val registrationComplete = Intent(registrationAction).apply {
            putExtra(tokenKey, token)
        }
        AppPrefs.token = token
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete)
  }

    /**
     * Returns true as soon as a blocked friend's id equals the push's user id, and false after
     * scanning the whole list.
     */
    fun isFromBlockedUser(data: MutableMap<String, String>): Boolean {
        val userId = data[PushKeys.userIdKey]

        for (friend in FriendCache.getBlockedFriends()) {
            if (friend != null && friend.id == userId)
                return true
        }

        return false
    }

    private fun showNotification(data: MutableMap<String, String>) {
        // PushHandler receives every shown push. A notification that opens MainActivity for the
        // sender is posted only when a user id is present.
        PushHandler.instance.handle(data)

        val userId = data[PushKeys.userIdKey]
        if (userId != null)
            NotificationHelper.instance.show(data, MainActivity.createIntent(userId), R.mipmap.ic_launcher)
    }
}
