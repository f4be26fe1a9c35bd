/*
 * Lets a user type a latitude and a longitude and hands both back to the screen that started it,
 * but only once both fields parse as numbers. When the starting intent carries a location with
 * exactly two parts, the fields start out filled with those parts.
 */
package com.prisafen.presentation.ui.mapView

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.prisafen.presentation.R

/**
 * Lets the user enter the controller's coordinates. Starts from the "Location" extra ("lat,long",
 * possibly empty) and returns RESULT_OK with Double extras "Lat" and "Long".
 */
class MapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)

        val latitudeEditText = findViewById<EditText>(R.id.latitudeEditText)
        val longitudeEditText = findViewById<EditText>(R.id.longitudeEditText)

        // A missing extra gives no parts. An empty string splits into one empty part, so the
        // fields stay blank. For example, "47.5, -122.25" splits into "47.5" and " -122.25", and
        // the trim removes the space. "1,2,3" has three parts, so nothing is filled in.
        val parts = intent.getStringExtra("Location")?.split(",") ?: emptyList()
        if (parts.size == 2) {
            latitudeEditText?.setText(parts[0].trim())
            longitudeEditText?.setText(parts[1].trim())
        }

        findViewById<Button>(R.id.saveLocationButton)?.setOnClickListener {
            // A blank or non-numeric field returns from the listener early, so the screen stays
            // open with no result set. The user can then correct the field and tap again.
            val lat = latitudeEditText?.text?.toString()?.trim()?.toDoubleOrNull() ?: return@setOnClickListener
            val lng = longitudeEditText?.text?.toString()?.trim()?.toDoubleOrNull() ?: return@setOnClickListener
            // Both extras are Doubles, so the caller must read them with getDoubleExtra.
            setResult(RESULT_OK, Intent().putExtra("Lat", lat).putExtra("Long", lng))
            finish()
        }
    }
}
