/*
 * Shows a controller's syringe stations as a list where the user picks run minutes per station,
 * then starts a sequence watering run or advances to the next station. Arguments set by
 * newInstance supply the cloud id, station count, running outputs, controller number and flow;
 * initRecyclerView builds one section of stations and its adapter. Each button tap sets
 * syringeAPIMode and calls one of two view models, whose LiveData results reach startWatering or
 * advanceOutput; on success these ask ControllerDetailsActivity to refresh status. Status comes
 * back through onControllerStatusUpdate, which is ignored while isTimerRunning is set or a request
 * is pending, and otherwise copies running timers onto the station rows.
 */
package com.prisafen.presentation.ui.syringe

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ActionStatus
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.advanceOutput.AOTargetType
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.domain.model.controllers.OutRunning
import com.prisafen.domain.model.manualOperation.ManualOperationMode
import com.prisafen.domain.model.manualOperation.Output
import com.prisafen.domain.model.manualOperation.OutputRunningType
import com.prisafen.presentation.R
import com.prisafen.presentation.base.BaseActivity
import com.prisafen.presentation.base.BaseFragment
import com.prisafen.presentation.common.extension.observe
import com.prisafen.presentation.ui.details.ControllerDetailsActivity
import com.prisafen.presentation.ui.spinnerDialog.SpinnerDialogFragment
import com.prisafen.presentation.ui.spinnerDialog.SpinnerDialogItemSelectionListener
import com.prisafen.presentation.ui.station.adapter.TimerListener
import com.prisafen.presentation.ui.syringe.adapter.OnSyringeItemClickListener
import com.prisafen.presentation.ui.syringe.adapter.SyringeStationListAdapter
import com.prisafen.presentation.ui.syringe.model.SyringeSectionHeader
import com.prisafen.presentation.ui.syringe.model.SyringeStation

import org.koin.androidx.viewmodel.ext.android.viewModel

class SyringeStationListFragment : BaseFragment(), OnSyringeItemClickListener, SpinnerDialogItemSelectionListener,
    TimerListener {

    /**
     * Sent with every start and advance request; an empty string is sent when the argument is
     * absent.
     */
    private var cloudId: String? = null
    /**
     * Number of station rows to build; 0 shows the empty view instead of a list.
     */
    private var stationCount: Int = 0
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Outputs the controller reports as running, first from the arguments and later replaced on
     * each applied status update.
     */
    var outputsRunning: ArrayList<OutRunning> = ArrayList()
    private var controllerNumber: String? = null
    private var flowRate: String? = null

    /**
     * Station whose minutes dialog is open, so onItemSelected knows which row the picked value
     * belongs to.
     */
    private var currentStation: SyringeStation? = null

    private var currentTimeInMin: Int = 0

    private lateinit var stationListAdapter: SyringeStationListAdapter

    /**
     * Request in flight, or null when none is pending; while set, status updates are skipped and
     * onLoginSuccess uses it to repeat the request.
     */
    var syringeAPIMode: SyringeAPIMode? = null

    val manualOperationViewModel: ManualOperationViewModel by viewModel()

    val advanceOperationViewModel: AdvanceOperationViewModel by viewModel()

    /**
     * Backing list handed to the adapter, refilled by getControllerList.
     */
    val stationList = ArrayList<SyringeSectionHeader>()

    /**
     * Station selections collected from the minutes dialog and sent as a batch by the Start
     * Watering button.
     */
    var outPuts = ArrayList<Output>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getString(CLOUD_ID)?.let {
            cloudId = it
        }
        // getInt yields 0 for a missing key, so an absent count ends up as 0 stations.
        arguments?.getInt(STATION_COUNT)?.let {
            stationCount = it
        }
        arguments?.getSerializable(OUT_RUNNING)?.let {
            outputsRunning = it as ArrayList<OutRunning>
        }
        arguments?.getString(CONTROLLER_NUMBER)?.let {
            controllerNumber = it
        }
        arguments?.getString(FLOW_RATE)?.let {
            flowRate = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? BaseActivity)?.setScreenTitle("Syringe ($controllerNumber)")

        showToolbar()
        // Both LiveData results are observed here, before any button can fire a request.
        observe(manualOperationViewModel.manualOperationLiveData, ::startWatering)
        observe(advanceOperationViewModel.advanceOperationLiveData, ::advanceOutput)
        if (stationCount == 0) {
            handleEmptyView("No Stations available.", true)
        }

        this.view?.findViewById<LinearLayout?>(R.id.headerLayout)?.visibility = View.VISIBLE

        this.view?.findViewById<TextView?>(R.id.titleTextView)?.text = "Flow:"

        this.view?.findViewById<TextView?>(R.id.valueTextView)?.text = flowRate ?: "0"
    }

    /**
     * Applies a status result only on SUCCESS; MAINTENANCE logs out, and any other status or an
     * error only hides the loading indicator.
     */
    private fun controllerDetails(resultState: ResultState<ControllerStatusModel?>) {
        hideLoading()
        if (resultState is ResultState.Success) {
            if (resultState.data?.actionStatus == ActionStatus.SUCCESS) {
                processSuccessResponse(
                    resultState.data?.outputsRunning ?: ArrayList(),
                    "${resultState.data?.flowRate} ${resultState.data?.flowRateUnits}"
                )
            } else if (resultState.data?.actionStatus == ActionStatus.MAINTENANCE) {
                logoutViewModel?.logout()
                (activity as BaseActivity).showLoginScreen()
            }
        }
    }

    /**
     * Swaps in the new running list, re-applies it to the adapter's stations, redraws every row
     * and shows the new flow, such as "12 GPM" built from rate and units.
     */
    private fun processSuccessResponse(outRunning: ArrayList<OutRunning>, flow: String) {
        outputsRunning.clear()
        outputsRunning = outRunning
        updateStationList()
        stationListAdapter.notifyDataSetChanged()
        view?.findViewById<TextView?>(R.id.valueTextView)?.text = flow
    }

    /**
     * Rows with a started timer are zeroed first, then matched against running outputs by station
     * number and STATION type. Example: a running entry for number 3 with 120 seconds left gives
     * station 3 timer 120 and startTimer true. Rows whose timer was set from the dialog have
     * startTimer false, so the reset leaves their picked minutes in place. isTimerRunning takes
     * its value from the last matched station.
     */
    private fun updateStationList() {
        stationListAdapter.syringeStationList?.forEach { sectionHeader ->
            sectionHeader.stations.forEach { station ->
                if (station.startTimer && station.timer > 0) {
                    station.timer = 0
                }

                for (running in outputsRunning) {
                    if (station.id == running.number && running.outputType == OutputRunningType.STATION) {
                        station.timer = running.timeRemainingSeconds
                        station.startTimer = true
                        isTimerRunning = running.timeRemainingSeconds > 0
                        station.reason = running.reason
                        // Stops at the first match for this station so later entries do not reset
                        // it.
                        break
                    } else {
                        if (station.startTimer && station.timer > 0) {
                            station.timer = 0
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the manual start result. The pending mode is cleared before the status is checked,
     * so status updates can apply again once this returns.
     */
    private fun startWatering(resultState: ResultState<ApiStatusResponse?>) {
        if (resultState is ResultState.Success) {
            syringeAPIMode = null
            if (resultState.data?.actionStatus == ActionStatus.SUCCESS) {
                Toast.makeText(activity, "Station watering started successfully.", Toast.LENGTH_SHORT).show()
                // Drops the sent selections so a later tap does not resend them.
                outPuts.clear()
                // Cleared as after an advance, so the refreshed status shows the new timers.
                isTimerRunning = false
                (activity as ControllerDetailsActivity).refreshControllerStatus()
            } else if (resultState.data?.actionStatus == ActionStatus.AUTHENTICATE) {
                reLogin()
            } else if (resultState.data?.actionStatus == ActionStatus.UPGRADEAPP) {
                forceUpdate()
            } else if (resultState.data?.actionStatus == ActionStatus.MAINTENANCE) {
                hideLoading()
                Toast.makeText(
                    activity,
                    "The app communication server is temporarily down for maintenance.  Please try again later.",
                    Toast.LENGTH_SHORT
                ).show()
                logoutViewModel?.logout()
                (activity as BaseActivity).showLoginScreen()
            } else if (resultState.data?.actionStatus == ActionStatus.TIMEOUT) {
                hideLoading()
                Toast.makeText(
                    activity,
                    "The connection has timed out. Please try again after some time.",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                hideLoading()
                syringeAPIMode = null
                Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show()
            }
        } else if (resultState is ResultState.Error) {
            hideLoading()
            syringeAPIMode = null
            Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handles the advance result. Unlike startWatering, syringeAPIMode is cleared only on SUCCESS
     * and in the fallback branches, so after AUTHENTICATE the mode is still set when
     * onLoginSuccess runs and repeats the advance.
     */
    private fun advanceOutput(resultState: ResultState<ApiStatusResponse?>) {
        if (resultState is ResultState.Success) {
            if (resultState.data?.actionStatus == ActionStatus.SUCCESS) {
                syringeAPIMode = null
                Toast.makeText(activity, "Next station advanced/completed successfully.", Toast.LENGTH_SHORT).show()
                // Cleared so the refreshed status passes the gate in onControllerStatusUpdate and
                // shows the new timers.
                isTimerRunning = false
                (activity as ControllerDetailsActivity).refreshControllerStatus()
            } else if (resultState.data?.actionStatus == ActionStatus.AUTHENTICATE) {
                reLogin()
            } else if (resultState.data?.actionStatus == ActionStatus.UPGRADEAPP) {
                forceUpdate()
            } else if (resultState.data?.actionStatus == ActionStatus.MAINTENANCE) {
                hideLoading()
                Toast.makeText(
                    activity,
                    "The app communication server is temporarily down for maintenance.  Please try again later.",
                    Toast.LENGTH_SHORT
                ).show()
                logoutViewModel?.logout()
                (activity as BaseActivity).showLoginScreen()
            } else if (resultState.data?.actionStatus == ActionStatus.TIMEOUT) {
                hideLoading()
                Toast.makeText(
                    activity,
                    "The connection has timed out. Please try again after some time.",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                hideLoading()
                syringeAPIMode = null
                Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show()
            }
        } else if (resultState is ResultState.Error) {
            hideLoading()
            syringeAPIMode = null
            Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The list is built here, after the view exists, because initRecyclerView looks its views
        // up through the fragment view.
        initRecyclerView()

        requireView().findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.leftButton)?.text = "Start Watering"

        requireView().findViewById<TextView>(R.id.rightButton)?.text = "Next Station"

        requireView().findViewById<TextView>(R.id.leftButton)?.setOnClickListener {
            // Requires at least one station picked through the dialog; otherwise only a toast is
            // shown.
            if (outPuts.size > 0) {
                showLoading()
                // The mode is set before the call, so status updates are skipped until the result
                // arrives.
                syringeAPIMode = SyringeAPIMode.START_WATERING
                manualOperationViewModel.manualOperation(cloudId ?: "", ManualOperationMode.Sequence, true, outPuts)
            } else {
                Toast.makeText(activity, "Please select at leas one station for watering.", Toast.LENGTH_SHORT).show()
            }
        }

        // Advances the sequence without any selection. Swipe refresh is switched off and its
        // spinner stopped while the request runs.
        requireView().findViewById<TextView>(R.id.rightButton).setOnClickListener {
            showLoading()
            syringeAPIMode = SyringeAPIMode.ADVANCE_OUTPUT
            advanceOperationViewModel.advanceOperation(cloudId ?: "", AOTargetType.SEQUENCE)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
    }

    /**
     * Shows the empty view with the message when show is true, and hides it otherwise.
     */
    fun handleEmptyView(message: String, show: Boolean) {
        if (show) {
            view?.findViewById<RelativeLayout?>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<TextView?>(R.id.emptyTextView)?.text = message
        } else {
            view?.findViewById<RelativeLayout?>(R.id.emptyView)?.visibility = View.GONE
        }
    }

    private fun initRecyclerView() {
        linearLayoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager = linearLayoutManager
        // Lets up to stationCount off-screen rows stay cached instead of being rebound.
        view?.findViewById<RecyclerView?>(R.id.recyclerView)?.setItemViewCacheSize(this.stationCount)
        // The adapter is only created when a context is present; the fragment is passed twice,
        // once for each of its listener roles.
        context?.let { it ->
            stationListAdapter = SyringeStationListAdapter(it, getControllerList(), this, this)
            view?.findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = stationListAdapter
        }
        val dividerItemDecoration = DividerItemDecoration(
            requireView().findViewById<RecyclerView>(R.id.recyclerView).context,
            linearLayoutManager.orientation
        )
        view?.findViewById<RecyclerView?>(R.id.recyclerView)?.addItemDecoration(dividerItemDecoration)

        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val scale: Float? = context?.resources?.displayMetrics?.density
        // Converts the 50dp bottom margin to pixels, e.g. 1.5 gives 75 px. The bottom margin keeps
        // the list clear of the button bar.
        val margin = ((scale ?: 1.0f) * 50).toInt()
        layoutParams.setMargins(0, 0, 0, margin)
        view?.findViewById<RecyclerView?>(R.id.recyclerView)?.layoutParams = layoutParams
    }

    /**
     * Builds a single section with stations numbered 1..stationCount; stationCount 0 gives an
     * empty section. Each call replaces the section in stationList.
     */
    private fun getControllerList(): ArrayList<SyringeSectionHeader> {
        stationList.clear()
        val stations = ArrayList<SyringeStation>()
        for (i in 1..stationCount) {
            val station = SyringeStation(id = i, name = "Station $i", type = OutputRunningType.STATION)
            // Copies remaining seconds and reason from each matching running station; unlike
            // updateStationList it leaves startTimer unchanged and has no break, so the last match
            // wins.
            for (j in outputsRunning) {
                if (i == j.number && j.outputType == OutputRunningType.STATION) {
                    station.timer = j.timeRemainingSeconds
                    station.reason = j.reason
                }
            }
            stations.add(station)
        }
        stationList.add(SyringeSectionHeader("Stations:", stations))
        return stationList
    }

    /**
     * Remembers the tapped station and opens the minutes picker; the chosen value comes back
     * through onItemSelected.
     */
    override fun onItemClick(item: SyringeStation, position: Int) {
        currentStation = item
        SpinnerDialogFragment.newInstance("Station Test Minutes", "OK", "Cancel", 30, 1).apply {
            spinnerDialogItemSelectionListener = this@SyringeStationListFragment
            this@SyringeStationListFragment.fragmentManager?.let { this.show(it, "SpinnerDialog") }
        }
    }

    override fun onStopClick(item: SyringeStation, position: Int) {}

    /**
     * The picked position is used directly as minutes. Example: picking 5 for station 2 sets that
     * row's timer to 5 and appends Output(2, STATION, 5). Picking the same station again appends a
     * second entry rather than replacing the first, and a missing current station gives id 0.
     */
    override fun onItemSelected(position: Int) {
        currentTimeInMin = position

        currentStation?.timer = position
        // startTimer false marks the value as a pending selection, which updateStationList does
        // not zero.
        currentStation?.startTimer = false
        stationListAdapter.notifyDataSetChanged()

        outPuts.add(Output(currentStation?.id ?: 0, OutputRunningType.STATION, currentTimeInMin))
    }

    /**
     * Gate for onControllerStatusUpdate: set by updateStationList when a matched station has time
     * left, and cleared after a successful start or advance and by onTimerStops.
     */
    private var isTimerRunning = false

    /**
     * Repeats whichever request was pending when re-login was required; with no pending mode
     * nothing is sent. The repeated start passes false where the button passes true.
     */
    override fun onLoginSuccess() {
        (activity as BaseActivity).onReLoginSuccess()
        when (syringeAPIMode) {
            SyringeAPIMode.START_WATERING -> manualOperationViewModel.manualOperation(
                cloudId ?: "",
                ManualOperationMode.Sequence,
                false,
                outPuts
            )
            SyringeAPIMode.ADVANCE_OUTPUT -> advanceOperationViewModel.advanceOperation(cloudId ?: "", AOTargetType.SEQUENCE)
            else -> {}
        }
    }

    /**
     * Status updates are dropped while a countdown runs or a request is pending, so they do not
     * overwrite the rows mid-action.
     */
    override fun onControllerStatusUpdate(resultState: ResultState<ControllerStatusModel>) {
        if (!isTimerRunning && syringeAPIMode == null) {
            controllerDetails(resultState)
        }
    }

    /**
     * Applies pushed status directly, without the timer or pending-request gate and without
     * checking an action status.
     */
    override fun processNotificationResponse(controllerStatusModel: ControllerStatusModel) {
        processSuccessResponse(
            controllerStatusModel.outputsRunning ?: java.util.ArrayList(),
            "${controllerStatusModel.flowRate} ${controllerStatusModel.flowRateUnits}"
        )
    }

    /**
     * Clearing the flag lets the next status update through to refresh the rows.
     */
    override fun onTimerStops(position: Int) {
        isTimerRunning = false
    }

    companion object {
        private const val CLOUD_ID = "cloud_id"
        private const val STATION_COUNT = "station_count"
        private const val OUT_RUNNING = "out_running"
        private const val CONTROLLER_NUMBER = "controller_number"
        private const val FLOW_RATE = "flow_rate"

        /**
         * Packs the values into arguments that onAttach reads back; the running list must be
         * serializable to go into the Bundle.
         */
        fun newInstance(
            cloudId: String,
            stationCount: Int,
            outRunning: ArrayList<OutRunning>,
            controllerNumber: String,
            flowRate: String
        ): SyringeStationListFragment {
            val args = Bundle().apply {
                putSerializable(CLOUD_ID, cloudId)
                putInt(STATION_COUNT, stationCount)
                putSerializable(OUT_RUNNING, outRunning)
                putString(CONTROLLER_NUMBER, controllerNumber)
                putString(FLOW_RATE, flowRate)
            }
            return SyringeStationListFragment().apply { arguments = args }
        }
    }
}
