/*
 * Exercises the operation screens reached from ControllerDetailsActivity for controller RM-100234,
 * checking both what the screens show and what the server recorded. open signs in, builds the
 * details activity and waits for its six rows; detailRow and the toolbar buttons then open list
 * fragments, which are found by their class simple name used as tag. ctl reads or changes that
 * controller's server-side state, so a test can set up running programs or runs and then verify
 * the requests that arrived. row lays a RecyclerView out at a fixed size so view holders exist,
 * running reads a row's visible timer, and pick and dialogButton answer the SpinnerDialog and
 * alertDialog fragments.
 */
package com.prisafen.presentation

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import apiserver.OutputRun
import apiserver.OutputStep
import apiserver.StandInController
import com.prisafen.presentation.ui.alert.AlertListFragment
import com.prisafen.presentation.ui.details.ControllerDetailsActivity
import com.prisafen.presentation.ui.login.LoginActivity
import com.prisafen.presentation.ui.program.ProgramListFragment
import com.prisafen.presentation.ui.station.AllStationTestFragment
import com.prisafen.presentation.ui.station.StationListFragment
import com.prisafen.presentation.ui.syringe.SyringeStationListFragment
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Programs, manual stations, all station test, syringe and alerts, from the details screen. */
@RunWith(RobolectricTestRunner::class)
class OperationJobsTest {
    @get:Rule val app = AppRule()
    /**
     * Set by open; every helper that reads it needs open to have run first.
     */
    private lateinit var a: ControllerDetailsActivity

    @Test
    fun programsStartAndStop() {
        // Program rows are zero-based, so program 5 shows at position 4 and position 2 is program
        // 3.
        ctl { it.programsRunning.add(5) }
        open()
        detailRow(2)
        val list = list<ProgramListFragment>()
        assertEquals(16, list.adapter!!.itemCount)
        assertEquals("Running", running(list, 4))
        assertNull(running(list, 2))

        // On a stopped program the positive button starts it; on running row 4 below, the negative
        // button stops it.
        row(list, 2).click()
        dialogButton("alertDialog", R.id.positiveTextView)
        assertTrue(app.waitForToast("Program successfully started."))
        assertTrue(ctl { 3 in it.programsRunning })
        assertTrue(app.waitFor { running(list, 2) == "Running" })

        row(list, 4).click()
        dialogButton("alertDialog", R.id.negativeTextView)
        assertTrue(app.waitForToast("Program successfully Stopped."))
        // Only program 3 remains: 3 was started and 5 stopped.
        assertEquals(listOf(3), ctl { it.programsRunning.toList() })
        assertTrue(app.waitFor { running(list, 4) == null })

        // A reply that timed out leaves the list following the status updates.
        app.server!!.forcedStatus = "TIMEOUT"
        // Program 7 (row 6) times out; once the server marks it running directly, the row must
        // pick that up from the status updates.
        row(list, 6).click()
        dialogButton("alertDialog", R.id.positiveTextView)
        assertTrue(app.waitForToast("The connection has timed out. Please try again after some time."))
        app.server!!.forcedStatus = null
        ctl { it.programsRunning.add(7) }
        assertTrue(app.waitFor { running(list, 6) == "Running" })
        row(list, 2).click()
        // Any request answered MAINTENANCE ends on the login screen with the token cleared.
        maintenanceLogsOut { dialogButton("alertDialog", R.id.positiveTextView) }
    }

    /** Countdowns over an hour keep their hours, on the details row and on the station row. */
    @Test
    @Config(qualifiers = "h1000dp")
    fun countdownsOverAnHourKeepTheirHours() {
        // A two-hour run of station 3 started now: 7,200,000 ms is 120 min, so a moment later the
        // countdown reads 119 min and some seconds.
        ctl { it.runs.add(OutputRun("MANUAL", "MANUAL", mutableListOf(OutputStep("STATION", 3, 7_200_000L)), 0, System.currentTimeMillis())) }
        open()
        val details = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Details row 3 summarises stations: the number running, then the countdown in brackets.
        fun stations() = details.findViewHolderForAdapterPosition(3)?.itemView?.findViewById<TextView>(R.id.valueTextView)?.text?.toString()
        assertTrue(app.waitFor { stations()?.matches(Regex("1 \\(119 min, \\d+ sec\\)")) == true })
        detailRow(3)
        val list = list<StationListFragment>()
        assertTrue(app.waitFor { running(list, 7)?.matches(Regex("119 min, \\d+ sec")) == true })
    }

    @Test
    fun stationStartAndStop() {
        open()
        detailRow(3)
        val list = list<StationListFragment>()
        // Master Valves: + 1, Pumps: + 1, Stations: + 12
        assertEquals(17, list.adapter!!.itemCount)
        assertEquals("Stations:", row(list, 4).findViewById<TextView>(R.id.titleTextView).text.toString())

        // Row 6 is station 2; picking 5 minutes sends a STATION run of 300,000 ms.
        row(list, 6).click()
        pick(5)
        assertTrue(app.waitForToast("Station test started/stopped successfully."))
        val run = ctl { it.runs.single().current }
        assertEquals(listOf("STATION", 2, 300_000L), listOf(run.type, run.number, run.millis))
        // Either 4 or 5 minutes is accepted, allowing for seconds already elapsed.
        assertTrue(app.waitFor { running(list, 6)?.matches(Regex("[45] min, \\d+ sec")) == true })

        // A running station asks for confirmation before stopping; the second toast confirms the
        // stop and the run list empties.
        row(list, 6).click()
        dialogButton("alertDialog", R.id.positiveTextView)
        assertTrue(app.waitFor { ShadowToast.shownToastCount() == 2 })
        assertTrue(ctl { it.runs.isEmpty() })
        // Row 7 is station 3.
        row(list, 7).click()
        maintenanceLogsOut { pick(5) }
    }

    @Test
    fun masterValveAndPumpRestrictions() {
        // Master valves may not be operated manually, while pumps may.
        ctl { it.masterValveOperations = "OFF"; it.pumpOperations = "ON" }
        open()
        detailRow(3)
        val list = list<StationListFragment>()

        // Row 1 is master valve 1; it is refused with a toast before any minutes dialog opens.
        row(list, 1).click()
        assertTrue(app.waitForToast("User not allowed to manually start this master valve."))
        assertNull(a.supportFragmentManager.findFragmentByTag("SpinnerDialog"))

        // Row 3 is the pump: it starts with 10 minutes, but stopping is not allowed, so no confirm
        // dialog appears.
        row(list, 3).click()
        pick(10)
        assertTrue(app.waitFor { ctl { c -> c.runs.any { it.current.type == "PUMP" } } })
        assertTrue(app.waitFor { running(list, 3)?.contains("min") == true })
        row(list, 3).click()
        assertTrue(app.waitForToast("User not allowed to manually stop this pump."))
        assertNull(a.supportFragmentManager.findFragmentByTag("alertDialog"))

        // A program switches master valve 1 on with Reason AUTO; a refresh brings it in.
        ctl { it.programsRunning.add(1) }
        // Starting station 1 triggers the refresh that shows master valve 1 as Auto/On; while Auto
        // runs, both the valve and the pump refuse requests and the pump keeps running.
        row(list, 5).click()
        pick(1)
        assertTrue(app.waitFor { (row(list, 1).findViewById<TextView>(R.id.timerTextView).text.toString()) == "Auto/On" })
        row(list, 1).click()
        assertTrue(app.waitForToast("Auto Must Complete To Send Request."))
        row(list, 3).click()
        assertEquals("Auto Must Complete To Send Request.", ShadowToast.getTextOfLatestToast())
        assertTrue(ctl { c -> c.runs.any { it.current.type == "PUMP" } })
        // Row 6 still opens the minutes dialog, which is dismissed with the negative button.
        row(list, 6).click()
        dialogButton("SpinnerDialog", R.id.negativeTextView)
    }

    @Test
    fun allStationTestAndNext() {
        open()
        a.findViewById<View>(R.id.allStationTest).click()
        val f = fragment<AllStationTestFragment>().requireView()
        f.findViewById<View>(R.id.leftButton).click()
        // Two minutes is 120,000 ms per step, and the TEST run has one step for each of the 12
        // stations.
        pick(2)
        assertTrue(app.waitForToast("All station test started successfully."))
        assertEquals(listOf("TEST", 12, 120_000L), ctl { c -> c.runs.single().let { listOf(it.kind, it.steps.size, it.current.millis) } })
        // Started again while its countdown runs, the new test's timers show.
        val list = f.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(app.waitFor { running(list, 1)?.startsWith("Test: 1 min") == true })
        f.findViewById<View>(R.id.leftButton).click()
        // Restarting with 3 minutes must show the new timer, reading 2 min once a few seconds have
        // passed.
        pick(3)
        assertTrue(app.waitFor { running(list, 1)?.startsWith("Test: 2 min") == true })

        // The right button advances the test to station 2.
        f.findViewById<View>(R.id.rightButton).click()
        assertTrue(app.waitForToast("Next station advanced successfully."))
        assertEquals(2, ctl { it.runs.single().current.number })
    }

    @Test
    @Config(qualifiers = "hdpi")
    fun syringeStartAndNext() {
        // Station 9 is already running before the syringe screen opens.
        ctl { it.runs.add(OutputRun("MANUAL", "MANUAL", mutableListOf(OutputStep("STATION", 9, 600_000L)), 0, System.currentTimeMillis())) }
        open()
        a.findViewById<View>(R.id.syringe).click()
        val f = fragment<SyringeStationListFragment>().requireView()
        val list = f.findViewById<RecyclerView>(R.id.recyclerView)
        // 50dp above the button bar at density 1.5
        assertEquals(75, (list.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        // Starting with nothing picked is refused with a toast.
        f.findViewById<View>(R.id.leftButton).click()
        assertTrue(app.waitForToast("Please select at leas one station for watering."))

        // Rows 2 and 4 are picked with 3 and 4 minutes, and each row's label shows its picked
        // minutes.
        row(list, 2).click()
        pick(3)
        row(list, 4).click()
        pick(4)
        assertEquals("Station 4 (4 min)", row(list, 4).findViewById<TextView>(R.id.listTextView).text.toString())
        f.findViewById<View>(R.id.leftButton).click()
        assertTrue(app.waitForToast("Station watering started successfully."))
        // The picks run as one SEQUENCE in row order, with 3 min as 180,000 ms and 4 min as
        // 240,000 ms.
        assertEquals("SEQUENCE" to listOf(2 to 180_000L, 4 to 240_000L), ctl { c -> c.runs.single().let { r -> r.kind to r.steps.map { it.number to it.millis } } })

        // Next moves from station 2 to station 4, the next picked one.
        f.findViewById<View>(R.id.rightButton).click()
        assertTrue(app.waitForToast("Next station advanced/completed successfully."))
        assertEquals(4, ctl { it.runs.single().current.number })
    }

    @Test
    fun syringePickedStationIsNotPickedAgainAndPicksClearAfterStart() {
        open()
        a.findViewById<View>(R.id.syringe).click()
        val f = fragment<SyringeStationListFragment>().requireView()
        val list = f.findViewById<RecyclerView>(R.id.recyclerView)
        // After row 1 is picked for 2 minutes, tapping it again must open no dialog.
        row(list, 1).click()
        pick(2)
        row(list, 1).click()
        app.waitFor { true }
        assertNull(a.supportFragmentManager.findFragmentByTag("SpinnerDialog"))

        // The picks clear after a start, so a second start without a new pick is refused.
        f.findViewById<View>(R.id.leftButton).click()
        assertTrue(app.waitForToast("Station watering started successfully."))
        assertEquals(listOf(1), ctl { c -> c.runs.single().steps.map { it.number } })
        f.findViewById<View>(R.id.leftButton).click()
        assertTrue(app.waitForToast("Please select at leas one station for watering."))

        // Started again while a countdown runs, the new run's timer shows.
        assertTrue(app.waitFor { running(list, 1) != null })
        // Station 3, picked and started while station 1's countdown runs, must show its own timer.
        row(list, 3).click()
        pick(1)
        f.findViewById<View>(R.id.leftButton).click()
        assertTrue(app.waitFor { running(list, 3) != null })
    }

    /** A list screen whose view is made again (detached, then attached) lists each row once. */
    @Test
    fun listsAreBuiltOncePerView() {
        open()
        // Detaching and attaching rebuilds the fragment's view; a count equal to a fresh list
        // shows the rows were not added twice.
        fun rowsOfNewView(f: Fragment): Int {
            a.supportFragmentManager.beginTransaction().detach(f).commitNow()
            a.supportFragmentManager.beginTransaction().attach(f).commitNow()
            return f.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount
        }
        detailRow(3)
        assertEquals(17, rowsOfNewView(fragment<StationListFragment>()))
        a.findViewById<View>(R.id.syringe).click()
        assertEquals(13, rowsOfNewView(fragment<SyringeStationListFragment>()))
        a.findViewById<View>(R.id.allStationTest).click()
        assertEquals(13, rowsOfNewView(fragment<AllStationTestFragment>()))
    }

    @Test
    fun alertsDetailDeleteAndClearAll() {
        open()
        detailRow(4)
        val list = list<AlertListFragment>()
        // The two alerts load asynchronously.
        assertTrue(app.waitFor { list.adapter!!.itemCount == 2 })
        row(list, 0).click()
        val detail = ShadowDialog.getLatestDialog() as AlertDialog
        // The detail dialog shows the message, a blank line and the affected stations.
        assertEquals("Station 3 short circuit detected\n\nStations: 3", detail.findViewById<TextView>(R.id.textmsg)!!.text.toString())
        detail.getButton(AlertDialog.BUTTON_POSITIVE).click()

        // A delete that timed out says so and takes its loading indicator down.
        app.server!!.forcedStatus = "TIMEOUT"
        // The image on a row deletes that alert.
        row(list, 0).findViewById<View>(R.id.imageView).click()
        val emptyView = fragment<AlertListFragment>().requireView().findViewById<TextView>(R.id.emptyTextView)
        assertTrue(app.waitFor { emptyView.text == "The connection has timed out. Please try again after some time." })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        app.server!!.forcedStatus = null

        row(list, 0).findViewById<View>(R.id.imageView).click()
        assertTrue(app.waitForToast("Alert(s) cleared successfully."))
        assertTrue(app.waitFor { list.adapter!!.itemCount == 1 })
        // Deleting row 0 leaves only alert 5002.
        assertEquals(listOf(5002L), ctl { c -> c.alerts.map { it.id } })

        // Clear all, answered AUTHENTICATE, is sent again after the re-login.
        app.server!!.expireSessions()
        // After expireSessions the request is answered AUTHENTICATE; the list must still empty and
        // show the empty text, and the server must hold no alerts.
        shadowOf(a).clickMenuItem(R.id.action_clearall)
        assertTrue(app.waitFor { list.adapter!!.itemCount == 0 && emptyView.isShown && emptyView.text == "No alerts available." })
        assertTrue(ctl { it.alerts.isEmpty() })
    }

    // ---- helpers ----

    /** On a list inside the details screen, maintenance answering [request] or the status poll logs out to login. */
    private fun maintenanceLogsOut(request: () -> Unit) {
        // Set before the request, so both its reply and the next status poll answer MAINTENANCE.
        app.server!!.forcedStatus = "MAINTENANCE"
        request()
        assertTrue(app.waitFor { shadowOf(a).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name })
        // Logout leaves an empty token, not null.
        assertEquals("", app.auth.getAuthToken()!!.decodeToString())
    }

    /** Reads or changes controller RM-100234 in the stand-in server while no request is answered. */
    private fun <T> ctl(block: (StandInController) -> T): T = app.server!!.withState { block(it.controllers["RM-100234"]!!) }

    private fun open() {
        // signIn and login on AppRule prepare the session before the activity is built.
        app.signIn()
        app.login()
        val intent = Intent(app.context, ControllerDetailsActivity::class.java)
            .putExtra(ControllerDetailsActivity.CLOUD_ID, "RM-100234")
            .putExtra(ControllerDetailsActivity.ONLINE_STATUS, true)
            .putExtra(ControllerDetailsActivity.CONTROLLER_ID, "DX3-0017")
        // setup() takes the activity through resume; six detail rows then mark its data as loaded.
        a = Robolectric.buildActivity(ControllerDetailsActivity::class.java, intent).setup().get()
        assertTrue(app.waitFor { (a.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) == 6 })
    }

    /**
     * Detail positions used here: 2 programs, 3 stations, 4 alerts.
     */
    private fun detailRow(position: Int) = row(a.findViewById(R.id.recyclerView), position).click()

    private inline fun <reified T : Fragment> fragment(): T {
        // Waits for the transaction to finish and the view to exist; the cast below fails if no
        // fragment has that tag.
        app.waitFor { a.supportFragmentManager.findFragmentByTag(T::class.java.simpleName)?.view != null }
        return a.supportFragmentManager.findFragmentByTag(T::class.java.simpleName) as T
    }

    private inline fun <reified T : Fragment> list(): RecyclerView =
        fragment<T>().requireView().findViewById(R.id.recyclerView)

    private fun row(list: RecyclerView, position: Int): View {
        app.waitFor { true }
        // RecyclerView creates view holders only for laid-out positions, so the list is measured
        // and laid out at 1080 by 8000 px before each lookup; the !! throws if the position still
        // has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The timer text of a list row, or null while it is hidden. */
    private fun running(list: RecyclerView, position: Int): String? =
        row(list, position).findViewById<TextView>(R.id.timerTextView).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    private fun dialog(tag: String): android.app.Dialog {
        // Waits until the dialog fragment's dialog is actually showing, not just added.
        assertTrue(app.waitFor { (a.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true })
        return (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
    }

    private fun dialogButton(tag: String, id: Int) = dialog(tag).findViewById<View>(id).click()

    /** Sets the minutes picker to [value] as a user would, then presses OK. */
    private fun pick(value: Int) {
        val d = dialog("SpinnerDialog")
        val picker = d.findViewById<NumberPicker>(R.id.numberPicker)
        val old = picker.value
        // Setting the value in code does not call the listener, so the shadow's listener is
        // invoked by hand as a user change would.
        picker.value = value
        shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
        d.findViewById<View>(R.id.positiveTextView).click()
        // Waits for the dialog fragment to be removed, so the next step sees the result of OK.
        app.waitFor { a.supportFragmentManager.findFragmentByTag("SpinnerDialog") == null }
    }
}
