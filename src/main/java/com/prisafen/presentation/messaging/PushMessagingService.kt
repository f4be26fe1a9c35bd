package com.prisafen.presentation.messaging

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Hands the "Message" payload of each push on as a local "Notification" broadcast, which the
 * controller screens listen for.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        remoteMessage.data["Message"]?.let {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("Notification").putExtra("Message", it))
        }
    }
}
