/*
 * Shows every station of one controller in a list with its running timer and the current flow, and
 * lets the user start a timed test of all stations or advance that test to the next station.
 * Arguments read in onAttach seed the station count and running outputs, and onActivityCreated
 * builds the adapter from them, so it must run before any status update touches
 * stationListAdapter. Start and advance requests go through two view models whose LiveData results
 * arrive in stationTest and advanceOutput. On success these ask ControllerDetailsActivity to
 * refresh, and the new status comes back through onControllerStatusUpdate into controllerDetails.
 * stationAPIMode records which request is pending so onLoginSuccess can resend it, and together
 * with isTimerRunning it decides whether status updates are applied.
 */
package com.prisafen.presentation.ui.station

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ActionStatus
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.advanceOutput.AOTargetType
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.domain.model.controllers.OutRunning
import com.prisafen.domain.model.manualOperation.OutputRunningType
import com.prisafen.presentation.R
import com.prisafen.presentation.base.BaseActivity
import com.prisafen.presentation.base.BaseFragment
import com.prisafen.presentation.common.extension.observe
import com.prisafen.presentation.ui.details.ControllerDetailsActivity
import com.prisafen.presentation.ui.spinnerDialog.SpinnerDialogFragment
import com.prisafen.presentation.ui.spinnerDialog.SpinnerDialogItemSelectionListener
import com.prisafen.presentation.ui.station.adapter.OnItemClickListener
import com.prisafen.presentation.ui.station.adapter.StationListAdapter
import com.prisafen.presentation.ui.station.adapter.TimerListener
import com.prisafen.presentation.ui.station.model.Station
import com.prisafen.presentation.ui.station.model.StationSectionHeader
import com.prisafen.presentation.ui.syringe.AdvanceOperationViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Receives list clicks, the minutes chosen in the spinner dialog and timer-stop events from the
 * adapter.
 */
class AllStationTestFragment: BaseFragment(), OnItemClickListener,
    SpinnerDialogItemSelectionListener, TimerListener {


    /**
     * Bundle keys shared by newInstance, which writes them, and onAttach, which reads them back.
     */
    companion object {
        private const val CLOUD_ID = "cloud_id"
        private const val STATION_COUNT = "station_count"
        private const val OUT_RUNNING = "out_running"
        private const val CONTROLLER_NUMBER = "controller_number"
        private const val FLOW_RATE = "flow_rate"

        /**
         * The running outputs travel as a Serializable list, so onAttach must cast them back to
         * ArrayList<OutRunning>.
         */
        fun newInstance(cloudId: String, stationCount: Int, outRunning: ArrayList<OutRunning>, controllerNumber: String, flowRate: String): AllStationTestFragment {
            val args = Bundle().apply {
                putSerializable(CLOUD_ID, cloudId)
                putInt(STATION_COUNT, stationCount)
                putSerializable(OUT_RUNNING, outRunning)
                putString(CONTROLLER_NUMBER, controllerNumber)
                putString(FLOW_RATE, flowRate)
            }
            return AllStationTestFragment().apply {
                arguments = args
            }
        }
    }


    private var cloudId: String? = null
    private var stationCount: Int = 0
    /**
     * Snapshot of the controller's running outputs; it is replaced wholesale on every applied
     * status update and is the only source updateStationList matches stations against.
     */
    var outputsRunning: ArrayList<OutRunning> = ArrayList()

    /**
     * Non-null while a start or advance request is in flight; onControllerStatusUpdate ignores
     * status while it is set, and onLoginSuccess uses it to resend the pending call.
     */
    private var stationAPIMode: StationAPIMode? = null
    private var controllerNumber: String? = null
    private var flowRate: String? = null
    /**
     * Test duration kept in seconds so the same value can be resent after re-login.
     */
    private var currentTimeInSec: Int? = null
    /**
     * Set when a matched station still has seconds left; while true, polled status updates are
     * skipped.
     */
    private var isTimerRunning: Boolean = false
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var stationListAdapter: StationListAdapter
    val stationTestViewModel by viewModel<StationTestViewModel>()
    val advanceOperationViewModel by viewModel<AdvanceOperationViewModel>()

    /**
     * Reused on every getControllerList call and handed to the adapter, so it is cleared rather
     * than reallocated.
     */
    val stationList: ArrayList<StationSectionHeader> = ArrayList()
    /**
     * These getters search the view on each access; the ones going through view? yield null before
     * the view exists, while those using requireView throw instead.
     */
    private val parent_layout get() = view?.findViewById<android.widget.LinearLayout>(R.id.parent_layout)
    private val headerLayout get() = view?.findViewById<android.widget.LinearLayout>(R.id.headerLayout)
    private val titleTextView get() = view?.findViewById<android.widget.TextView>(R.id.titleTextView)
    private val valueTextView get() = view?.findViewById<android.widget.TextView>(R.id.valueTextView)
    private val emptyView get() = view?.findViewById<android.widget.RelativeLayout>(R.id.emptyView)
    private val emptyTextView get() = view?.findViewById<android.widget.TextView>(R.id.emptyTextView)
    private val leftButton get() = view?.findViewById<android.widget.Button>(R.id.leftButton)
    private val rightButton get() = view?.findViewById<android.widget.Button>(R.id.rightButton)
    private val bottom_layout get() = requireView().findViewById<android.widget.LinearLayout>(R.id.bottom_layout)
    private val swipeRefresh get() = requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh)
    private val recyclerView get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)

    /**
     * Arguments are copied into fields here, before any view or adapter is built from them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getString(CLOUD_ID)?.let { cloudId = it }
        // Bundle.getInt yields 0 when the key is absent, so this only leaves the default when
        // arguments itself is null.
        arguments?.getInt(STATION_COUNT)?.let { stationCount = it }
        arguments?.getSerializable(OUT_RUNNING)?.let { outputsRunning = it as ArrayList<OutRunning> }
        arguments?.getString(CONTROLLER_NUMBER)?.let { controllerNumber = it }
        arguments?.getString(FLOW_RATE)?.let { flowRate = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.setScreenTitle("All Stations Test ($controllerNumber)")
        showToolbar()
        // Both observers are registered before any button can send a request, so no result is
        // missed.
        observe(stationTestViewModel.stationTestLiveData, ::stationTest)
        observe(advanceOperationViewModel.advanceOperationLiveData, ::advanceOutput)

        // A zero count still gets an empty section header later; this only adds the message
        // overlay.
        if (stationCount == 0) {
            handleEmptyView("No Stations available.", true)
        }

        headerLayout?.visibility = View.VISIBLE
        titleTextView?.text = "Flow:"
        // The flow passed as an argument is shown until the first applied status update replaces
        // it.
        valueTextView?.text = flowRate ?: "0"
    }

    /**
     * Applies a refreshed controller status; reached only through onControllerStatusUpdate, which
     * filters out updates during a pending request or a running timer.
     */
    private fun controllerDetails(result: ResultState<ControllerStatusModel>) {
        hideLoading()
        if (result is ResultState.Success) {
            // Clearing the mode here reopens the gate in onControllerStatusUpdate for the next
            // poll.
            stationAPIMode = null
            parent_layout?.visibility = View.VISIBLE
            if (result.data.actionStatus == ActionStatus.SUCCESS) {
                // A missing list is treated as no running outputs, which resets every station
                // timer to 0.
                val runningOutputs = result.data.outputsRunning ?: ArrayList()
                val flowRate = result.data.flowRate
                // For example, flowRate 3.2 with units "L/min" is shown as "3.2 L/min".
                processSuccessResponse(runningOutputs, "$flowRate ${result.data.flowRateUnits}")
            } else if (result.data.actionStatus == ActionStatus.MAINTENANCE) {
                logoutViewModel?.logout()
                (activity as BaseActivity).showLoginScreen()
            }
        } else if (result is ResultState.Error) {
            stationAPIMode = null
        }
    }

    /**
     * Shared by polled status and push notifications; needs stationListAdapter to be initialised
     * already.
     */
    private fun processSuccessResponse(runningOutputs: ArrayList<OutRunning>, flowRate: String) {
        outputsRunning.clear()
        outputsRunning = runningOutputs
        updateStationList()
        // The whole list is redrawn because stations are mutated in place rather than replaced.
        stationListAdapter.notifyDataSetChanged()
        valueTextView?.text = flowRate
    }

    /**
     * Mutates the adapter's own Station objects, so the changes only appear after
     * notifyDataSetChanged.
     */
    private fun updateStationList() {
        val updatedList = stationListAdapter.stationList
        updatedList?.forEach { stationSectionHeader ->
            stationSectionHeader.stations.forEach { station ->
                var isInclude = false
                outputsRunning.forEach {
                    // Only STATION outputs count; any other output type with the same number is
                    // ignored.
                    if (station.id == it.number && it.outputType == OutputRunningType.STATION) {
                        station.timer = it.timeRemainingSeconds
                        station.reason = it.reason
                        // With several matches, the last one visited decides the flag: stations
                        // running 0 and 45 seconds, visited in that order, leave it true.
                        isTimerRunning = (it.timeRemainingSeconds) > 0
                        isInclude = true
                    }
                }
                // Stations that are not running any more get their timer cleared
                if (!isInclude) {
                    station.timer = 0
                    station.reason = null
                }
            }
        }
    }

    /**
     * Handles the "Next Station" result; the branches mirror stationTest but report the advance.
     */
    private fun advanceOutput(result: ResultState<ApiStatusResponse>) {
        if (result is ResultState.Success) {
            if (result.data.actionStatus == ActionStatus.SUCCESS) {
                stationAPIMode = null
                Toast.makeText(activity, "Next station advanced successfully.", Toast.LENGTH_SHORT).show()
                // Cleared so the refresh requested next passes the gate in
                // onControllerStatusUpdate.
                isTimerRunning = false
                (activity as ControllerDetailsActivity).refreshControllerStatus()
            } else if (result.data.actionStatus == ActionStatus.AUTHENTICATE) {
                hideLoading()
                // stationAPIMode stays set here, so onLoginSuccess can repeat the advance after
                // the user signs in again.
                reLogin()
            } else if (result.data.actionStatus == ActionStatus.UPGRADEAPP) {
                // The loading indicator is left as it is on this branch.
                forceUpdate()
            } else if (result.data.actionStatus == ActionStatus.MAINTENANCE) {
                hideLoading()
                Toast.makeText(
                    activity,
                    "The app communication server is temporarily down for maintenance.  Please try again later.",
                    Toast.LENGTH_SHORT
                ).show()
                logoutViewModel?.logout()
                (activity as BaseActivity).showLoginScreen()
            } else if (result.data.actionStatus == ActionStatus.TIMEOUT) {
                // The pending mode is kept on timeout, so status updates stay blocked until a
                // later success or error clears it.
                hideLoading()
                Toast.makeText(
                    activity,
                    "The connection has timed out. Please try again after some time.",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                stationAPIMode = null
                hideLoading()
                Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT)
                    .show()
            }
        } else if (result is ResultState.Error) {
            stationAPIMode = null
            hideLoading()
            Toast.makeText(
                activity,
                "Something went wrong. Please try again.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Handles the start-test result with the same status branches as advanceOutput.
     */
    private fun stationTest(result: ResultState<ApiStatusResponse>) {
        if(result is ResultState.Success) {
            if (result.data.actionStatus == ActionStatus.SUCCESS) {
                stationAPIMode = null
                Toast.makeText(activity, "All station test started successfully.", Toast.LENGTH_SHORT).show()
                // Cleared as after an advance, so the refreshed status shows the new timers.
                isTimerRunning = false
                (activity as ControllerDetailsActivity).refreshControllerStatus()
            } else if (result.data.actionStatus == ActionStatus.AUTHENTICATE) {
                hideLoading()
                reLogin()
            } else if (result.data.actionStatus == ActionStatus.UPGRADEAPP) {
                forceUpdate()
            } else if (result.data.actionStatus == ActionStatus.MAINTENANCE) {
                hideLoading()
                Toast.makeText(
                    activity,
                    "The app communication server is temporarily down for maintenance.  Please try again later.",
                    Toast.LENGTH_SHORT
                ).show()
                logoutViewModel?.logout()
                (activity as BaseActivity).showLoginScreen()
            } else if (result.data.actionStatus == ActionStatus.TIMEOUT) {
                hideLoading()
                Toast.makeText(
                    activity,
                    "The connection has timed out. Please try again after some time.",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                stationAPIMode = null
                hideLoading()
                Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT)
                    .show()
            }
        } else if (result is ResultState.Error) {
            stationAPIMode = null
            hideLoading()
            Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Shows the overlay with the given text, or hides it without touching the text.
     */
    fun handleEmptyView(message: String, show: Boolean) {
        if (show) {
            emptyView?.visibility = View.VISIBLE
            emptyTextView?.text = message
        } else {
            emptyView?.visibility = View.GONE
        }
    }

    /**
     * The list and buttons are set up here, after onViewCreated, so stationListAdapter exists
     * before any status update.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerView()
        bottom_layout.visibility = View.VISIBLE
        leftButton?.text = "Start All Station Test"
        rightButton?.text = "Next Station"
        // Starting a test first asks for a duration; the request itself is sent from
        // onItemSelected.
        leftButton?.setOnClickListener {
            showSpinner()
        }

        rightButton?.setOnClickListener {
            // Mode is set before the call so a later AUTHENTICATE result can be retried in
            // onLoginSuccess.
            stationAPIMode = StationAPIMode.ADVANCE_TEST
            showLoading()
            // A missing cloudId is sent as an empty string rather than blocking the request.
            advanceOperationViewModel.advanceOperation(cloudId?:"", AOTargetType.TESTSTATION)
        }

        // Pull-to-refresh is turned off; refreshes come from the activity instead.
        swipeRefresh.isEnabled = false
        swipeRefresh.isRefreshing = false
    }

    private fun initRecyclerView() {
        linearLayoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = linearLayoutManager
        context?.let {
            // The adapter is created only when a context is available; without it
            // stationListAdapter stays uninitialised.
            stationListAdapter = StationListAdapter(it, getControllerList(), null, this)
            recyclerView?.adapter = stationListAdapter
        }
        val mDividerItemDecoration =
            DividerItemDecoration(recyclerView.context, linearLayoutManager.orientation)
        recyclerView?.addItemDecoration(mDividerItemDecoration)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Converts the bottom margin from dp to pixels, falling back to a density of 1 when no
        // context is attached.
        val scale = context?.resources?.displayMetrics?.density ?: 1f
        // At density 2.0 this gives 50 × 2.0 = 100 pixels, leaving room for the bottom buttons.
        val marginInDp = (50 * scale).toInt()
        params.setMargins(0, 0, 0, marginInDp)
        recyclerView?.layoutParams = params
    }

    /**
     * Creates stations with ids 1..stationCount (none when the count is 0) and fills in timers
     * from outputsRunning. Each call replaces the section header in stationList.
     */
    private fun getControllerList(): ArrayList<StationSectionHeader> {
        stationList.clear()
        val stations = ArrayList<Station>()
        for (i in 1..stationCount) {
            // Every station starts at 0 seconds and is filled below only if it appears in
            // outputsRunning.
            val station = Station(i, "Station $i", 0, OutputRunningType.STATION)
            outputsRunning.forEach {
                // For example, with stationCount 3 and an entry of number 2, type STATION and 120
                // seconds left, only station 2 starts with timer 120.
                if (i == it.number && it.outputType == OutputRunningType.STATION){
                    station.timer = (it.timeRemainingSeconds)
                    station.reason = (it.reason)
                }
            }
            stations.add(station)
        }
        stationList.add(StationSectionHeader("Stations:", stations))
        return stationList
    }

    override fun onItemClick(item: Station?, position: Int) {
    }

    override fun onStopClick(item: Station?, position: Int) {
    }

    fun showSpinner() {
        val dialog = SpinnerDialogFragment.newInstance(
            "Station Test Minutes",
            "OK",
            "Cancel",
            30,
            1
        )
        dialog.spinnerDialogItemSelectionListener = this
        fragmentManager?.let { dialog.show(it, "SpinnerDialog") }
    }

    /**
     * Loading is shown before the request and hidden by stationTest on every outcome except
     * success and UPGRADEAPP.
     */
    override fun onItemSelected(position: Int) {
        showLoading()
        // The spinner position is in minutes
        currentTimeInSec = position * 60
        stationAPIMode = StationAPIMode.STATION_TEST
        // A missing cloudId is sent as an empty string, and the last two arguments are always null
        // here.
        stationTestViewModel.testStation(cloudId?:"",currentTimeInSec?:0, null, null)
    }

    /**
     * Called by the adapter when a timer ends, reopening the gate for polled status updates.
     */
    override fun onTimerStops(position: Int) {
        isTimerRunning = false
    }

    /**
     * Resends whichever request was pending when re-login was triggered, using the saved cloudId
     * and duration; nothing is sent when no mode is set.
     */
    override fun onLoginSuccess() {
        (activity as BaseActivity).onReLoginSuccess()
        stationAPIMode?.let {
            when (it) {
                StationAPIMode.STATION_TEST -> {
                    stationTestViewModel.testStation(cloudId ?: "", currentTimeInSec ?: 0, null, null)
                }

                StationAPIMode.ADVANCE_TEST -> {
                    advanceOperationViewModel.advanceOperation(cloudId ?: "", AOTargetType.TESTSTATION)
                }

                else -> {}
            }
        }
    }

    override fun operationStillRunning() {
    }

    /**
     * Polled status is dropped while a request is pending or a station timer is still counting
     * down.
     */
    override fun onControllerStatusUpdate(resultState: ResultState<ControllerStatusModel>) {
        if (!isTimerRunning && stationAPIMode == null)
            controllerDetails(resultState)
    }

    /**
     * Notification data bypasses the gate in onControllerStatusUpdate and is always applied to the
     * list and flow text.
     */
    override fun processNotificationResponse(controllerStatusModel: ControllerStatusModel) {
        processSuccessResponse(
            controllerStatusModel.outputsRunning ?: ArrayList(),
            "${controllerStatusModel.flowRate} ${controllerStatusModel.flowRateUnits}"
        )
    }
}
