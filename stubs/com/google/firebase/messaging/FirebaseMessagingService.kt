// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the real service
// needs Google Play services and Google's push servers, neither of which is available here.
// Holds only what the app calls; nothing delivers messages to it.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
