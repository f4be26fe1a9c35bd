/*
 * Checks the controller details screen: its status rows and their polling, offline rows, the rain
 * hold picker, stopping watering (also after an expired session), setting a location from the
 * device or from MapActivity, push updates and the spinner dialog. Tests open the screen with the
 * same extras the list sends. They change controller state on the API server through withState and
 * then wait until a poll or an action shows the change in the rows. Dialog buttons are found
 * through each dialog fragment's tag.
 */
package com.prisafen.presentation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import apiserver.OutputRun
import apiserver.OutputStep
import com.google.firebase.messaging.RemoteMessage
import com.prisafen.presentation.messaging.PushMessagingService
import com.prisafen.presentation.ui.details.ControllerDetailsActivity
import com.prisafen.presentation.ui.details.adapter.ControllerListViewHolder
import com.prisafen.presentation.ui.details.adapter.DetailItem
import com.prisafen.presentation.ui.details.adapter.OnControllerDetailsListClickListener
import com.prisafen.presentation.ui.details.model.ControllerDetail
import com.prisafen.presentation.ui.mapView.MapActivity
import com.prisafen.presentation.ui.spinnerDialog.SpinnerDialogFragment
import com.prisafen.presentation.ui.spinnerDialog.SpinnerDialogItemSelectionListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The tall screen lets all six rows lay out, which the row helpers need.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class DetailsJobsTest {
    @get:Rule val app = AppRule()

    /** [AppRule.waitFor] for up to 30 s: the first call through Retrofit is slow on a busy machine. */
    private fun await(done: () -> Boolean) = app.waitFor(done) || app.waitFor(done) || app.waitFor(done)

    /**
     * Runs the block through the server's withState and returns the block's result, so a test can
     * both change and read the server's controllers.
     */
    private fun <T> state(block: (apiserver.StandInState) -> T) = app.server!!.withState(block)

    /** Opens the details as the list does; push 1 polls every 290 s, 0 every 5 s. */
    private fun open(cloudId: String, online: Boolean = true, display: String = "", push: Int = 1): ControllerDetailsActivity {
        // These are the four extras the list puts on the intent that opens the details screen.
        val intent = Intent(app.context, ControllerDetailsActivity::class.java)
            .putExtra(ControllerDetailsActivity.CLOUD_ID, cloudId)
            .putExtra(ControllerDetailsActivity.ONLINE_STATUS, online)
            .putExtra(ControllerDetailsActivity.CONTROLLER_ID, display)
            .putExtra(ControllerDetailsActivity.PUSH_NOTIFICATION, push)
        return Robolectric.buildActivity(ControllerDetailsActivity::class.java, intent).setup().get()
    }

    /** Each row as "key=value". */
    private fun Activity.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // Rows that are not laid out are skipped, so a count below six can also mean the layout is
        // not finished yet.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .map { it.findViewById<TextView>(R.id.keyTextView).text.toString() + "=" + it.findViewById<TextView>(R.id.valueTextView).text }
    }

    private fun Activity.row(i: Int) = findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(i)!!.itemView

    private fun FragmentActivity.dialog(tag: String) =
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog()

    /**
     * The result of the wait is ignored. If the fragment never appears, the cast in dialog()
     * fails.
     */
    private fun FragmentActivity.press(tag: String, button: Int) {
        app.waitFor { supportFragmentManager.findFragmentByTag(tag) != null }
        dialog(tag).findViewById<View>(button).performClick()
    }

    /** Turns the picker wheel by [steps] (negative: up) with the D-pad; Robolectric draws no frames, so scroll as one would. */
    private fun turn(picker: NumberPicker, steps: Int) = repeat(Math.abs(steps)) {
        val key = if (steps > 0) KeyEvent.KEYCODE_DPAD_DOWN else KeyEvent.KEYCODE_DPAD_UP
        // One key press followed by its release moves the picker by one value.
        picker.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        picker.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        // Moves the looper clock past the scroll animation, and computeScroll then applies where
        // the scroller ended, which updates the picker's value.
        app.idleFor(400)
        picker.computeScroll()
    }

    /** ControllerStatus rows with the station countdown, then polled again. */
    @Test
    fun controllerDetails() {
        app.signIn()
        // The station run lasts 120,000 ms and starts now, so the row counts down from two
        // minutes.
        state { it.controllers["RM-100234"]!!.runs.add(OutputRun("MANUAL", "MANUAL", mutableListOf(OutputStep("STATION", 3, 120_000)), 0, System.currentTimeMillis())) }
        // push = 0 makes the screen poll every 5 s, which the rain hold change later in this test
        // needs.
        val details = open("RM-100234", display = "DX3-0017", push = 0)
        assertTrue(await { details.rows().size == 6 })
        val rows = details.rows()
        assertEquals(listOf("Front Lawn=Online", "Flow :=14 GPM", "Active Programs :=0"), rows.take(3))
        // Accepts any countdown from "2 min, 0 sec" down to "1 min, 0 sec". For example, 15 s
        // after the start the row reads "1 (1 min, 45 sec)".
        assertTrue(rows[3], rows[3].matches(Regex("Station/Multi Station :=1 \\((1 min, [1-5]?\\d|2 min, 0) sec\\)")))
        assertEquals(listOf("Alerts :=2", "Rain Hold/Off :=0"), rows.drop(4))

        state { it.controllers["RM-100234"]!!.rainHoldDays = "4" }
        // Only a later poll can show the new value of 4.
        assertTrue(await { details.rows().lastOrNull() == "Rain Hold/Off :=4" })
    }

    /** A details screen left before its push token arrives starts no status polling. */
    @Test
    fun detailsLeftBeforeTheTokenDoNotPoll() {
        val intent = Intent(app.context, ControllerDetailsActivity::class.java).putExtra(ControllerDetailsActivity.CLOUD_ID, "RM-100234")
        // The activity is destroyed right after onCreate, before any token callback has had a
        // chance to run.
        val details = Robolectric.buildActivity(ControllerDetailsActivity::class.java, intent).create().destroy().get()
        // Drains the looper twenty times with 25 ms pauses, so a late callback has time to run
        // before the check.
        repeat(20) { app.waitFor { true }; Thread.sleep(25) }
        assertFalse(details.executingRequest)
    }

    /** A row without an image reports no tap, also on a holder that showed a tappable row before. */
    @Test
    fun rowWithoutImageReportsNoTap() {
        val tapped = ArrayList<DetailItem>()
        val view = LayoutInflater.from(app.context).inflate(R.layout.layout_controller_detail_item, null)
        val holder = ControllerListViewHolder(view, app.context, object : OnControllerDetailsListClickListener {
            override fun onClick(detailItem: DetailItem) { tapped.add(detailItem) }
        })
        // A row with an image and an ALERT item is tappable, so this first click is recorded.
        holder.bindController(ControllerDetail("Alerts :", "2", null, 0, R.mipmap.ic_alert, DetailItem.ALERT, true))
        view.performClick()
        // Rebinding the same holder with image 0 and NONE must clear its tap handling. Only the
        // first click may appear in tapped.
        holder.bindController(ControllerDetail("Front Lawn", "Online", null, 0, 0, DetailItem.NONE, false))
        view.performClick()
        assertEquals(listOf(DetailItem.ALERT), tapped)
    }

    /** An offline controller lists its local rows without server data. */
    @Test
    fun offlineControllerDetails() {
        // There is no signIn and the controller is offline: rows come from the extras alone. The
        // first row shows the display ID with Offline, and the other values are blank, with Flow
        // holding a single space.
        val details = open("RM-100555", online = false, display = "DX3-0009")
        assertTrue(app.waitFor { details.rows().size == 6 })
        assertEquals(listOf("DX3-0009=Offline", "Flow := ", "Active Programs :=", "Station/Multi Station :=", "Alerts :=", "Rain Hold/Off :="), details.rows())
    }

    /** The rain hold picker (0..30, Indefinite) sets RainHold and refreshes the row. */
    @Test
    fun rainHold() {
        app.signIn()
        val details = open("RM-100234")
        assertTrue(await { details.rows().size == 6 })
        // Row 5, the last row, is the Rain Hold row.
        details.row(5).performClick()
        assertTrue(app.waitFor { details.supportFragmentManager.findFragmentByTag("SpinnerDialog") != null })
        val picker = details.dialog("SpinnerDialog").findViewById<NumberPicker>(R.id.numberPicker)
        // The 32 labels map to picker values 0 to 31, and 31 means Indefinite.
        assertArrayEquals(((0..30).map { "$it" } + "Indefinite").toTypedArray(), picker.displayedValues)
        assertEquals(0 to 31, picker.minValue to picker.maxValue)
        // From 0, one step up wraps the wheel to 31, which is why the server ends up holding
        // "Indefinite".
        turn(picker, -1)
        details.press("SpinnerDialog", R.id.positiveTextView)
        assertTrue(await { ShadowToast.showedToast("Rain Hold days set successfully.") })
        assertEquals("Indefinite", state { it.controllers["RM-100234"]!!.rainHoldDays })
        assertTrue(await { details.rows().lastOrNull() == "Rain Hold/Off :=Indefinite" })
    }

    /** Stop All Watering asks first, then halts everything (programs too) and refreshes. */
    @Test
    fun stopAllWatering() {
        app.signIn()
        state {
            val c = it.controllers["RM-100234"]!!
            // A manual station run plus a running program 3, so the stop must clear both.
            c.runs.add(OutputRun("MANUAL", "MANUAL", mutableListOf(OutputStep("STATION", 2, 600_000)), 0, System.currentTimeMillis()))
            c.programsRunning.add(3)
        }
        val details = open("RM-100234")
        // The wait also needs the program to show up as active, so the stop is known to act on
        // real running state.
        assertTrue(await { details.rows().size == 6 && details.rows()[2] == "Active Programs :=1" })
        details.findViewById<View>(R.id.stop).performClick()
        app.waitFor { details.supportFragmentManager.findFragmentByTag("StopWateringAlertDialog") != null }
        assertEquals("Stop All Watering?", details.dialog("StopWateringAlertDialog").findViewById<TextView>(R.id.titleTextView).text)
        details.press("StopWateringAlertDialog", R.id.positiveTextView)
        assertTrue(await { ShadowToast.showedToast("Watering stopped successfully.") })
        assertTrue(state { it.controllers["RM-100234"]!!.run { runs.isEmpty() && programsRunning.isEmpty() } })
        // After the stop, the refreshed rows must show zero programs and zero stations.
        assertTrue(await { details.rows()[2] == "Active Programs :=0" && details.rows()[3] == "Station/Multi Station :=0" })
    }

    /** In the details, a stop answered AUTHENTICATE logs in again and is sent again. */
    @Test
    fun stopWateringReplaysAfterRelogin() {
        app.signIn()
        // Saves the credentials that the app uses to log in again when the server answers
        // AUTHENTICATE.
        app.login("demo", "demo1234")
        state { it.controllers["RM-100234"]!!.programsRunning.add(3) }
        val details = open("RM-100234")
        assertTrue(await { details.rows().size == 6 })
        // Expires the server's sessions, so the token saved by signIn no longer works and the stop
        // call first gets AUTHENTICATE.
        app.server!!.expireSessions()
        details.findViewById<View>(R.id.stop).performClick()
        details.press("StopWateringAlertDialog", R.id.positiveTextView)
        assertTrue(await { ShadowToast.showedToast("Watering stopped successfully.") })
        assertTrue(state { it.controllers["RM-100234"]!!.programsRunning.isEmpty() })
    }

    /** Locate: permission asked first, then the last known location goes to SetLocation. */
    @Test
    fun locateWithLastKnownLocation() {
        app.signIn()
        val details = open("RM-100871")
        assertTrue(await { details.rows().size == 6 })
        details.findViewById<View>(R.id.location).performClick()
        // The positive button of the location dialog chooses the device location, which asks for
        // the location permission.
        details.press("LocationAlertDialog", R.id.positiveTextView)
        val asked = shadowOf(details).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        shadowOf(app.context as android.app.Application).grantPermissions(*asked.requestedPermissions)
        val manager = app.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 47.5; longitude = -122.25; time = System.currentTimeMillis()
        })
        // Robolectric shows no permission dialog, so the result is delivered directly, with every
        // requested permission granted.
        details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertTrue(await { ShadowToast.showedToast("Location updated.") })
        // The server stores the location as "lat,long": latitude 47.5 and longitude -122.25 become
        // "47.5,-122.25".
        assertEquals("47.5,-122.25", state { it.controllers["RM-100871"]!!.location })
    }

    /** Open MapView: MapActivity's Lat/Long go to SetLocation. */
    @Test
    fun locateOnMap() {
        app.signIn()
        val details = open("RM-100871")
        assertTrue(await { details.rows().size == 6 })
        details.findViewById<View>(R.id.location).performClick()
        // The negative button opens MapActivity for a result instead of using the device location.
        details.press("LocationAlertDialog", R.id.negativeTextView)
        val request = shadowOf(details).nextStartedActivityForResult.intent
        val map = Robolectric.buildActivity(MapActivity::class.java, request).setup().get()
        map.findViewById<EditText>(R.id.latitudeEditText).setText("36.5")
        map.findViewById<EditText>(R.id.longitudeEditText).setText("-119.75")
        map.findViewById<View>(R.id.saveLocationButton).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(map).resultCode)
        // Hands MapActivity's result intent back to the details screen, as returning from the map
        // would.
        shadowOf(details).receiveResult(request, Activity.RESULT_OK, shadowOf(map).resultIntent)
        assertTrue(await { ShadowToast.showedToast("Location updated.") })
        assertEquals("36.5,-119.75", state { it.controllers["RM-100871"]!!.location })
    }

    /** A push through the messaging service updates the open details. */
    @Test
    fun pushUpdatesDetails() {
        app.signIn()
        val details = open("RM-100234")
        assertTrue(await { details.rows().size == 6 })
        // A push body that changes every field shown, including the description "Pushed", which
        // becomes the first row's key.
        val json = """{"ActionStatus":"SUCCESS","CloudID":"RM-100234","DisplayControllerID":"DX3-0017","Description":"Pushed",
            "Online":true,"FlowRate":3,"FlowRateUnits":"GPM","ActivePrograms":2,"ActiveStations":0,"Alerts":0,"RainHoldDays":"7"}"""
        Robolectric.setupService(PushMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf("Message" to json)))
        assertTrue(await { details.rows().firstOrNull() == "Pushed=Online" })
        assertEquals(listOf("Flow :=3 GPM", "Active Programs :=2", "Station/Multi Station :=0", "Alerts :=0", "Rain Hold/Off :=7"), details.rows().drop(1))
    }

    /** Picker labels follow the values from startFrom, with Indefinite as the value after spinnerCount. */
    @Test
    fun spinnerValuesWithIndefinite() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Sets the app theme on the plain host activity before the dialog is shown.
        host.setTheme(R.style.AppTheme)
        val picked = ArrayList<Int>()
        // From the test's own description: 3 values starting at 1, with Indefinite added, give the
        // labels 1, 2, 3 and Indefinite on picker values 1 to 4.
        val dialog = SpinnerDialogFragment.newInstance("Days", "OK", "Cancel", 3, 1, true)
        dialog.spinnerDialogItemSelectionListener = object : SpinnerDialogItemSelectionListener {
            override fun onItemSelected(position: Int) { picked.add(position) }
        }
        dialog.show(host.supportFragmentManager, "d")
        app.waitFor { dialog.dialog != null }
        val picker = dialog.requireDialog().findViewById<NumberPicker>(R.id.numberPicker)
        assertArrayEquals(arrayOf("1", "2", "3", "Indefinite"), picker.displayedValues)
        assertEquals(1 to 4, picker.minValue to picker.maxValue)
        turn(picker, 1)
        dialog.requireDialog().findViewById<View>(R.id.positiveTextView).performClick()
        // One step down from 1 reports 2, which is the picker's value and not the label's index
        // (that would be 1).
        assertEquals(listOf(2), picked)
    }
}
