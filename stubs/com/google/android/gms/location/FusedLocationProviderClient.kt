// Stand-in for Google Play services location (com.google.android.gms:play-services-location): the
// real client needs Google Play services on the device. Holds only what the app calls; it answers
// from android.location.LocationManager instead.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor(private val context: Context?) {

    /**
     * A completed task holding the newest last known location over the enabled providers, or null
     * when there is none. Fails with SecurityException without location permission.
     */
    val lastLocation: Task<Location?>
        get() {
            val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                ?: return Tasks.forException(IllegalStateException("No location service"))
            return try {
                val newest = locationManager.getProviders(true)
                    .mapNotNull { locationManager.getLastKnownLocation(it) }
                    .maxByOrNull { it.time }
                Tasks.forResult(newest)
            } catch (e: SecurityException) {
                Tasks.forException(e)
            }
        }
}
