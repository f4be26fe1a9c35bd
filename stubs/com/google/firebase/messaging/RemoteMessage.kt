// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the real client
// needs Google Play services and Google's push servers, neither of which is available here.
// Holds only what the app calls.
package com.google.firebase.messaging

/**
 * A push message's key/value payload.
 */
class RemoteMessage(val data: Map<String, String>)
