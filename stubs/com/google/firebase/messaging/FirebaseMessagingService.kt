// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging, not on Maven
// Central): the Service the app registers for the MESSAGING_EVENT action. FCM calls onMessageReceived
// for each push and onNewToken when a registration token is created; deliverToken/deliverMessage do
// that delivery here (find the app's registered service, create it, hand it the token or message).
package com.google.firebase.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    private fun attach(context: Context): FirebaseMessagingService {
        attachBaseContext(context)
        onCreate()
        return this
    }

    companion object {
        const val ACTION = "com.google.firebase.MESSAGING_EVENT"

        /** The app's registered messaging service, created and attached to the application context. */
        private fun service(context: Context): FirebaseMessagingService? {
            val app = context.applicationContext
            val info = app.packageManager
                .queryIntentServices(Intent(ACTION).setPackage(app.packageName), 0)
                .firstOrNull() ?: return null
            // Each delivery makes a new instance and runs onCreate and the callback on the
            // caller's thread, with no onDestroy; the library's system-started service runs its
            // callbacks on a background thread.
            val service = Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance()
            return (service as FirebaseMessagingService).attach(app)
        }

        @JvmStatic
        fun deliverToken(context: Context, token: String) {
            service(context)?.onNewToken(token)
        }

        @JvmStatic
        fun deliverMessage(context: Context, message: RemoteMessage) {
            service(context)?.onMessageReceived(message)
        }
    }
}
