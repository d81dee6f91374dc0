// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid: served, but it needs an
// initialised FirebaseApp with the build-generated google-services values and the merged manifest's
// component registrars, and it would call Google's servers): getInstanceId() makes this install's
// registration token once and, like FCM, hands a new token to the app's messaging service (onNewToken).
package com.google.firebase.iid

import android.os.Handler
import android.os.Looper
import app.BaseApplication
import com.google.firebase.messaging.FirebaseMessagingService
import java.util.UUID

class FirebaseInstanceId private constructor() {

    /** This install's token, made on the first call and delivered to onNewToken on the main thread. */
    fun getInstanceId(): String {
        // The token comes back at once as a String; the library's getInstanceId returns a
        // Task<InstanceIdResult> that completes later.
        val context = BaseApplication.context
        val prefs = context.getSharedPreferences("firebase_instance_id", 0)
        prefs.getString("token", null)?.let { return it }
        val token = UUID.randomUUID().toString().replace("-", "")
        prefs.edit().putString("token", token).apply()
        Handler(Looper.getMainLooper()).post { FirebaseMessagingService.deliverToken(context, token) }
        return token
    }

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
