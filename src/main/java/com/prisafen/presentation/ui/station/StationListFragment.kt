/*
 * Shows a controller's master valves, pumps and stations as a sectioned list, built from counts in
 * the arguments bundle and marked with whatever outputs are already running. Tapping an item opens
 * a duration picker, and the stop button opens a confirmation dialog. Each path sends one Output
 * through ManualOperationViewModel, and the reply comes back in stationTest. A successful reply
 * asks the host ControllerDetailsActivity to refresh. The new status arrives through
 * onControllerStatusUpdate or processNotificationResponse, and updateStationList applies it to the
 * same Station objects the adapter holds. The apiRunning flag links these steps: it is set when a
 * request is sent, cleared in stationTest, and status updates are dropped while it is set. The
 * adapter is created in onActivityCreated and must exist before any status is applied.
 */
package com.prisafen.presentation.ui.station

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.domain.model.controllers.OutRunning
import com.prisafen.domain.model.manualOperation.ManualOperationMode
import com.prisafen.domain.model.manualOperation.Output
import com.prisafen.domain.model.manualOperation.OutputRunningType
import com.prisafen.presentation.R
import com.prisafen.presentation.base.BaseActivity
import com.prisafen.presentation.base.BaseFragment
import com.prisafen.presentation.common.extension.observe
import com.prisafen.presentation.ui.alertDialog.AlertDialogButtonClickListener
import com.prisafen.presentation.ui.alertDialog.AlertDialogFragment
import com.prisafen.presentation.ui.details.ControllerDetailsActivity
import com.prisafen.presentation.ui.spinnerDialog.SpinnerDialogFragment
import com.prisafen.presentation.ui.spinnerDialog.SpinnerDialogItemSelectionListener
import com.prisafen.presentation.ui.station.adapter.OnItemClickListener
import com.prisafen.presentation.ui.station.adapter.StationListAdapter
import com.prisafen.presentation.ui.station.adapter.TimerListener
import com.prisafen.presentation.ui.station.model.Station
import com.prisafen.presentation.ui.station.model.StationSectionHeader
import com.prisafen.presentation.ui.syringe.ManualOperationViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements the adapter's click and timer callbacks and both dialog listeners, so every user
 * action and dialog result comes back into this fragment.
 */
class StationListFragment : BaseFragment(), OnItemClickListener, SpinnerDialogItemSelectionListener,
    TimerListener, AlertDialogButtonClickListener {


    val manualOperationViewModel: ManualOperationViewModel by viewModel()
    private var cloudId: String? = null
    private var stationCount: Int = 0
    private var masterValveCount: Int = 0
    private var pumpCount: Int = 0
    private var controllerNumber:String? = null
    /**
     * These defaults are used when the bundle lacks the key. onItemClick blocks a manual start
     * only when the value equals "OFF", and onStopClick blocks a manual stop only when it equals
     * "ON", so the default "ON,OFF" blocks neither.
     */
    private var masterValveOperation:String = "ON,OFF"
    private var pumpOperation:String = "ON,OFF"
    /**
     * Holds the last duration sent, so onLoginSuccess can resend the same request after
     * re-authentication.
     */
    private var currentTimeInSec: Int? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var stationListAdapter: StationListAdapter
    /**
     * This is the section list handed to the adapter; getControllerList refills this same
     * instance.
     */
    val stationList: ArrayList<StationSectionHeader> = ArrayList()
    /**
     * Starts as the list from the bundle and is replaced on each status update; entries are
     * matched to items by both number and output type.
     */
    var outputsRunning: ArrayList<OutRunning> = ArrayList()

    /**
     * True from sending a manual request until stationTest receives its reply;
     * onControllerStatusUpdate ignores status while it is true.
     */
    var apiRunning = false
    /**
     * Set only by getControllerList while building the list; later changes are written straight to
     * the adapter by updateStationList.
     */
    var restrictUserInteraction = false
    /**
     * Remembers the item chosen in onItemClick or onStopClick, because the dialog result arrives
     * later in a separate callback.
     */
    private var currentStation: Station? = null

    /**
     * Reads every bundle value before the view is built, because onViewCreated needs stationCount
     * and controllerNumber. Missing Int keys read as 0, so a bundle without STATION_COUNT shows
     * the empty view.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getString(CLOUD_ID)?.let {
            cloudId = it
        }
        arguments?.let {
            stationCount = it.getInt(STATION_COUNT)
        }
        // newInstance always stores an ArrayList<OutRunning> under this key, so the cast back
        // matches.
        arguments?.getSerializable(OUT_RUNNING)?.let {
            outputsRunning = it as ArrayList<OutRunning>
        }
        arguments?.getString(CONTROLLER_NUMBER)?.let {
            controllerNumber = it
        }
        arguments?.let {
            masterValveCount = it.getInt(MASTER_VALVE_COUNT)
        }
        arguments?.let {
            pumpCount = it.getInt(PUMP_COUNT)
        }
        arguments?.getString(MASTER_VALVE_OPERATION)?.let {
            masterValveOperation = it
        }
        arguments?.getString(PUMP_OPERATION)?.let {
            pumpOperation = it
        }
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
        // The layout must contain recyclerView, swipeRefresh, emptyView and emptyTextView, since
        // they are looked up by id below.
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showToolbar()
        (activity as? BaseActivity)?.setScreenTitle("Stations ($controllerNumber)")

        // Tied to viewLifecycleOwner, so manual-operation replies reach stationTest only while the
        // view exists.
        observe(viewLifecycleOwner, manualOperationViewModel.manualOperationLiveData, ::stationTest)

        // Only stationCount decides this; master valves and pumps do not count.
        if (stationCount == 0) {
            handleEmptyView("No Stations available.", true)
        }
    }

    /**
     * Applies one controller status result. SUCCESS re-marks running outputs, and a null list is
     * treated as empty, which clears every timer. MAINTENANCE logs out and opens the login screen.
     * Other statuses and errors change nothing.
     */
    private fun controllerDetails(controllerStatusModelResultState: ResultState<ControllerStatusModel>) {
        if (!apiRunning) {
            hideLoading()
        }
        if(controllerStatusModelResultState is ResultState.Success) {
            val actionStatus = controllerStatusModelResultState.data.actionStatus
            if (actionStatus == ActionStatus.SUCCESS) {
                processSuccessResponse(controllerStatusModelResultState.data.outputsRunning ?: ArrayList())
            }else if (actionStatus == ActionStatus.MAINTENANCE) {
                logoutViewModel?.logout()
                (activity as BaseActivity).showLoginScreen()
            }
        }else if(controllerStatusModelResultState is ResultState.Error) {
        }
    }

    /**
     * Swaps in the new running list, updates the existing Station objects in place, then redraws
     * the whole list. stationListAdapter must already be set by initRecyclerView.
     */
    private fun processSuccessResponse(stations:ArrayList<OutRunning>) {
        outputsRunning.clear()
        outputsRunning = stations
        updateStationList()
        stationListAdapter.notifyDataSetChanged()
    }

    /**
     * Walks the adapter's sections and copies timer, confirmation and reason from a running entry
     * onto each item with the same number and type. For example, an entry numbered 2 of type PUMP
     * with reason "AUTO" updates "Pump 2" and sets restrictInteraction, while an entry numbered 2
     * of type STATION leaves "Pump 2" alone.
     */
    private fun updateStationList() {
        var restrictInteraction = false
        stationListAdapter.stationList?.let {
            for (stationSectionHeaderObj in it) {
                for (station in stationSectionHeaderObj.stations) {
                    // confirmOn is reset for every item before matching; timer and reason are
                    // reset only when the whole running list is empty.
                    station.confirmOn = false
                    for (running in outputsRunning) {
                        if ((station.id == running.number) && (running.outputType == station.type)) {
                            station.timer = running.timeRemainingSeconds
                            station.confirmOn = running.confirmedOn
                            station.reason = running.reason
                            // Only a pump or master valve running for reason "AUTO" restricts
                            // interaction; a station on "AUTO" does not.
                            if((running.outputType == OutputRunningType.PUMP || running.outputType == OutputRunningType.MASTER) && station.reason == "AUTO") {
                                restrictInteraction = true
                            }
                            Log.e("API Time :- ", running.timeRemainingSeconds.toString())
                        }
                    }
                    if (outputsRunning.isNullOrEmpty()) {
                        station.timer = 0
                        station.confirmOn = false
                        station.reason = null
                    }
                }
            }
        }
        // Recomputed on every call, so the restriction lifts as soon as no pump or master valve
        // runs on "AUTO".
        stationListAdapter.restrictUserInteraction = restrictInteraction
    }

    /**
     * Bundle keys shared by newInstance and onAttach.
     */
    companion object {
        private const val CLOUD_ID = "cloud_id"
        private const val STATION_COUNT = "station_count"
        private const val MASTER_VALVE_COUNT = "master_valve_count"
        private const val PUMP_COUNT = "pump_count"
        private const val MASTER_VALVE_OPERATION = "master_valve_operation"
        private const val PUMP_OPERATION = "pump_operation"
        private const val CONTROLLER_NUMBER:String = "controller_number"
        private const val OUT_RUNNING:String = "out_running"

       /**
        * Puts every input into arguments so the fragment can be recreated from its bundle;
        * onAttach reads them back with the same keys.
        */
       fun newInstance(
           cloudId: String,
           stationCount:Int,
           masterValveCount:Int,
           pumpCount:Int,
           outRunning:ArrayList<OutRunning>,
           controllerNumber:String,
           masterValveOperation:String,
           pumpOperation:String) = StationListFragment().apply {
           arguments = Bundle().apply {
               putSerializable(CLOUD_ID, cloudId)
               putInt(STATION_COUNT, stationCount)
               putInt(MASTER_VALVE_COUNT, masterValveCount)
               putInt(PUMP_COUNT, pumpCount)
               putSerializable(OUT_RUNNING, outRunning)
               putString(CONTROLLER_NUMBER, controllerNumber)
               putString(MASTER_VALVE_OPERATION, masterValveOperation)
               putString(PUMP_OPERATION, pumpOperation)
           }
       }
    }

    /**
     * Handles the reply to a manual start or stop. apiRunning is cleared first, so the refresh
     * requested on SUCCESS is no longer ignored. On SUCCESS the loading indicator stays visible
     * until controllerDetails hides it when the new status arrives.
     */
    private fun stationTest(response : ResultState<ApiStatusResponse>) {
        apiRunning = false
        if(response is ResultState.Success) {
            val actionStatus = response.data.actionStatus
            if(actionStatus == ActionStatus.SUCCESS) {
                val msg = "Station test started/stopped successfully."
                Toast.makeText(
                    activity,
                    msg,
                    Toast.LENGTH_SHORT
                ).show()
                (activity as ControllerDetailsActivity).refreshControllerStatus()
            }else if(actionStatus == ActionStatus.AUTHENTICATE) {
                // After re-login, onLoginSuccess replays the request using currentStation and
                // currentTimeInSec.
                hideLoading()
                reLogin()
            }else if(actionStatus == ActionStatus.UPGRADEAPP) {
                forceUpdate()
            }else if(actionStatus == ActionStatus.MAINTENANCE) {
                hideLoading()
                val msg = "The app communication server is temporarily down for maintenance.  Please try again later."
                Toast.makeText(
                    activity,
                    msg,
                    Toast.LENGTH_SHORT
                ).show()
                // logoutViewModel is nullable, so the logout call is skipped when it is absent,
                // but the login screen still opens.
                logoutViewModel?.logout()
                (activity as BaseActivity).showLoginScreen()
            }else if(actionStatus == ActionStatus.TIMEOUT) {
                hideLoading()
                val msg = "The connection has timed out. Please try again after some time."
                Toast.makeText(
                    activity,
                    msg,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                hideLoading()
                val msg = "Something went wrong. Please try again."
                Toast.makeText(
                    activity,
                    msg,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }else if(response is ResultState.Error) {
            hideLoading()
            val msg = "Something went wrong. Please try again."
            Toast.makeText(
                activity,
                msg,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Safe-call lookups make this a no-op when the view does not exist yet.
     */
    fun handleEmptyView(message: String, show: Boolean) {
        if (show) {
            view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.emptyTextView)?.text = message
        } else {
            view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.GONE
        }
    }

    /**
     * Runs after onViewCreated, so the view and the bundle-derived fields are ready when the
     * adapter is built.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initRecyclerView()
        // Pull-to-refresh is switched off; the !! means the layout must contain swipeRefresh.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isEnabled = false
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isRefreshing = false
    }

    private fun initRecyclerView(){
        linearLayoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = linearLayoutManager
        // The view cache size follows stationCount. With 12 stations, up to 12 off-screen item
        // views are kept and reattached without rebinding.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.setItemViewCacheSize(stationCount)
        context?.let {
            // getControllerList() runs as a constructor argument before the next line, so
            // restrictUserInteraction already reflects any running master valve or pump.
            stationListAdapter = StationListAdapter(it, getControllerList(), this, null, false)
            stationListAdapter.restrictUserInteraction = restrictUserInteraction
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = stationListAdapter
        }
        // The !! requires recyclerView to be in the layout; the divider follows the vertical
        // orientation of the LinearLayoutManager.
        val dividerItemDecoration = DividerItemDecoration(
            view?.findViewById<RecyclerView>(R.id.recyclerView)!!.context,
            linearLayoutManager.orientation
        )
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(dividerItemDecoration)
    }

    /**
     * Builds sections in the order Master Valves, Pumps, Stations. The first two headers appear
     * only when their count is above 0, but the Stations header is always added. For example, 1
     * master valve, 0 pumps and 3 stations give two sections: "Master Valves:" with Master Valve
     * 1, and "Stations:" with Stations 1 to 3. Ids restart at 1 for each type, which is why
     * matching also checks the type.
     */
    private fun getControllerList(): ArrayList<StationSectionHeader> {
        stationList.clear()
        val masterValveStationList: ArrayList<Station> = ArrayList()
        // A count of 0 makes 1..0 an empty range, so no items are created.
        for (i in 1..masterValveCount) {
            val station = Station(
                id = i,
                type = OutputRunningType.MASTER,
                name = "Master Valve $i"
            )
            station.masterValveOperation = masterValveOperation
            for (running in outputsRunning) {
                if (station.id == running.number && running.outputType == OutputRunningType.MASTER) {
                    station.timer = running.timeRemainingSeconds
                    station.confirmOn = running.confirmedOn
                    station.reason = running.reason
                    // Here any running master valve sets the flag, whatever its reason.
                    restrictUserInteraction = true
                }
            }
            masterValveStationList.add(station)
        }

        if (masterValveCount > 0) {
            val masterValveSectionHeader =
                StationSectionHeader("Master Valves:", masterValveStationList)
            stationList.add(masterValveSectionHeader)
        }

        val pumpStationList: ArrayList<Station> = ArrayList()
        for (i in 1..pumpCount) {
            val station = Station(
                id = i,
                type = OutputRunningType.PUMP,
                name = "Pump $i"
            )
            station.pumpOperation = pumpOperation
            for (running in outputsRunning) {
                if (station.id == running.number && running.outputType == OutputRunningType.PUMP) {
                    station.timer = running.timeRemainingSeconds
                    station.confirmOn = running.confirmedOn
                    station.reason = running.reason
                    restrictUserInteraction = true
                }
            }
            pumpStationList.add(station)
        }
        if (pumpCount > 0) {
            val pumpSectionHeader = StationSectionHeader("Pumps:", pumpStationList)
            stationList.add(pumpSectionHeader)
        }
        val stationsArrayList: ArrayList<Station> = ArrayList()
        for (i in 1..stationCount) {
            val station = Station(
                id = i,
                type = OutputRunningType.STATION,
                name = "Station $i"
            )
            // Station matches copy timer and reason but not confirmOn.
            for (running in outputsRunning) {
                if (station.id == running.number && running.outputType == OutputRunningType.STATION) {
                    station.timer = running.timeRemainingSeconds
                    station.reason = running.reason
                }
            }
            stationsArrayList.add(station)
        }
        val stationSectionHeader = StationSectionHeader("Stations:", stationsArrayList)
        stationList.add(stationSectionHeader)
        // The stationList field is emptied first, so a second call (a new view) rebuilds it.
        return stationList
    }

    /**
     * Gates a manual start. A master valve or pump whose operation value equals "OFF" only gets a
     * toast. Otherwise the item is remembered and the duration picker opens, and the request is
     * sent later from onItemSelected.
     */
    override fun onItemClick(item: Station?, position: Int) {
        item?.let {
            if (it.type == OutputRunningType.MASTER && it.masterValveOperation == "OFF") {
                Toast.makeText(
                    activity,
                    "User not allowed to manually start this master valve.",
                    Toast.LENGTH_SHORT
                ).show()
            }else if (it.type == OutputRunningType.PUMP && it.pumpOperation == "OFF") {
                Toast.makeText(
                    activity,
                    "User not allowed to manually start this pump.",
                    Toast.LENGTH_SHORT
                ).show()
            }else {
                currentStation = it
                showSpinner()
            }
        }
    }

    /**
     * Gates a manual stop the same way, except that the value "ON" blocks it. Allowed items go to
     * the confirmation dialog.
     */
    override fun onStopClick(item: Station?, position: Int) {
        item?.let {
            if (it.type == OutputRunningType.MASTER && it.masterValveOperation == "ON") {
                Toast.makeText(
                    activity,
                    "User not allowed to manually stop this master valve.",
                    Toast.LENGTH_SHORT
                ).show()
            }else if (it.type == OutputRunningType.PUMP && it.pumpOperation == "ON") {
                Toast.makeText(
                    activity,
                    "User not allowed to manually stop this pump.",
                    Toast.LENGTH_SHORT
                ).show()
            }else {
                currentStation = it
                stationStopclicked()
            }
        }
    }

    /**
     * "Stop" leads to onPositiveButtonClicked, and "Cancel" leads to onNegativeButtonClicked.
     */
    fun stationStopclicked() {
        val mAlertDialog = AlertDialogFragment.newInstance(
            currentStation?.name + " is running.", "Stop", "Cancel"
        )
        mAlertDialog.onAlertDialogButtonClickListener = this
        fragmentManager?.let { mAlertDialog.show(it, "alertDialog") }
    }

    /**
     * The chosen value comes back as a position in onItemSelected.
     */
    fun showSpinner() {
        val mSpinnerDialog = SpinnerDialogFragment.newInstance(
            "Station Test Minutes","OK", "Cancel", 30, 1
        )
        mSpinnerDialog.spinnerDialogItemSelectionListener = this
        fragmentManager?.let { mSpinnerDialog.show(it, "SpinnerDialog") }
    }

    /**
     * The selected position is stored as currentTimeInSec and sent as the output's time for
     * currentStation. The request uses Simultaneous mode with a single-element list. If
     * currentStation is null, the Output falls back to id 0 and type STATION.
     */
    override fun onItemSelected(position: Int) {
        apiRunning = true
        showLoading()
        currentTimeInSec = position
        val output = Output(currentStation?.id ?: 0, currentStation?.type ?: OutputRunningType.STATION, currentTimeInSec ?: 0)
        manualOperationViewModel.manualOperation(cloudId ?: "", ManualOperationMode.Simultaneous, false, arrayListOf(output))
    }

    /**
     * When an item's countdown ends in the adapter, fresh status is fetched through the host
     * activity.
     */
    override fun onTimerStops(position: Int) {
       (activity as ControllerDetailsActivity).refreshControllerStatus()
    }

    /**
     * Replays the last request with the stored time, so either a start or a zero-time stop is
     * resent after re-authentication.
     */
    override fun onLoginSuccess() {
        (activity as BaseActivity).onReLoginSuccess()
        val output = Output(currentStation?.id ?: 0, currentStation?.type ?: OutputRunningType.STATION, currentTimeInSec ?: 0)
        manualOperationViewModel.manualOperation(cloudId ?: "", ManualOperationMode.Simultaneous, false, arrayListOf(output))
    }

    /**
     * While a manual request is outstanding, status updates are dropped. Once stationTest clears
     * the flag, the refresh it triggers is applied.
     */
    override fun onControllerStatusUpdate(resultState: ResultState<ControllerStatusModel>) {
        if(!apiRunning) {
            controllerDetails(resultState)
        }
    }

    /**
     * Notification status skips both the apiRunning check and the actionStatus check, and is
     * applied directly.
     */
    override fun processNotificationResponse(controllerStatusModel: ControllerStatusModel) {
        processSuccessResponse(
            controllerStatusModel.outputsRunning ?: ArrayList()
        )
    }

    override fun operationStillRunning() {
        Toast.makeText(
            activity,
            "Auto Must Complete To Send Request.",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Confirms a stop: the same manual-operation call is sent for currentStation with a time of
     * zero, and loading stays visible until the reply arrives.
     */
    override fun onPositiveButtonClicked() {
        apiRunning = true
        showLoading()
        currentTimeInSec = 0
        val output = Output(currentStation?.id ?: 0, currentStation?.type ?: OutputRunningType.STATION, currentTimeInSec ?: 0)
        manualOperationViewModel.manualOperation(cloudId ?: "", ManualOperationMode.Simultaneous, false, arrayListOf(output))
    }

    /**
     * Cancel sends nothing; currentStation keeps its value until the next click.
     */
    override fun onNegativeButtonClicked() {
    }
}
