// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the real client
// needs Google Play services and Google's push servers, neither of which is available here.
// Holds only what the app calls.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    /**
     * An already completed task holding this process's token.
     */
    val token: Task<String>
        get() = Tasks.forResult(TOKEN)

    companion object {
        // Made once and kept for as long as the process lives.
        private val TOKEN = UUID.randomUUID().toString()
        private val INSTANCE = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = INSTANCE
    }
}
