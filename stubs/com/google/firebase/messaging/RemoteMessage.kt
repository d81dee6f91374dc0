// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging, not on Maven Central):
// a push message as FCM hands it to FirebaseMessagingService.onMessageReceived, holding its data payload.
package com.google.firebase.messaging

class RemoteMessage(data: Map<String, String>) {
    /** The message's data payload (key/value pairs the sender put in it). */
    val data: MutableMap<String, String> = HashMap(data)
}
