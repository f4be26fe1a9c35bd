// Stand-in for Google Play services location (com.google.android.gms:play-services-location): the
// real client needs Google Play services on the device. Holds only what the app calls.
package com.google.android.gms.location

import android.content.Context

object LocationServices {

    /**
     * Takes a nullable context because the app passes Fragment.activity; with none, the client's
     * lastLocation fails.
     */
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context?): FusedLocationProviderClient {
        return FusedLocationProviderClient(context?.applicationContext)
    }
}
