/*
 * Shows one controller's status as a six-row list and a set of action tiles (syringe, all station
 * test, locate, stop all watering), and sends the rain hold, stop watering and location requests
 * through three view models. Offline controllers are drawn at once from the arguments; online ones
 * show loading until the host pushes a status through onControllerStatusUpdate. detailApiMode
 * records which request is in flight: while it is set, status pushes are dropped, and it is set
 * again on AUTHENTICATE so that onLoginSuccess can resend the request. currentDialog records which
 * alert dialog is open, because one pair of button callbacks serves all three alert dialogs.
 */
package com.prisafen.presentation.ui.details

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ActionStatus
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.presentation.R
import com.prisafen.presentation.base.BaseActivity
import com.prisafen.presentation.base.BaseFragment
import com.prisafen.presentation.common.extension.observe
import com.prisafen.presentation.ui.alert.AlertListFragment
import com.prisafen.presentation.ui.alertDialog.AlertDialogButtonClickListener
import com.prisafen.presentation.ui.alertDialog.AlertDialogFragment
import com.prisafen.presentation.ui.alertDialog.AlertDialogMode
import com.prisafen.presentation.ui.details.adapter.ControllerDetailsListAdapter
import com.prisafen.presentation.ui.details.adapter.DetailItem
import com.prisafen.presentation.ui.details.adapter.OnControllerDetailsListClickListener
import com.prisafen.presentation.ui.details.model.ControllerDetail
import com.prisafen.presentation.ui.mapView.MapActivity
import com.prisafen.presentation.ui.program.ProgramListFragment
import com.prisafen.presentation.ui.spinnerDialog.SpinnerDialogFragment
import com.prisafen.presentation.ui.spinnerDialog.SpinnerDialogItemSelectionListener
import com.prisafen.presentation.ui.station.AllStationTestFragment
import com.prisafen.presentation.ui.station.StationListFragment
import com.prisafen.presentation.ui.syringe.SyringeStationListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the listener for the spinner dialog, the alert dialogs and the list rows, so every
 * dialog result and row tap comes back into this fragment.
 */
class ControllerDetailsFragment : BaseFragment(), SpinnerDialogItemSelectionListener,
    AlertDialogButtonClickListener, OnControllerDetailsListClickListener {

    /**
     * Built in initRecyclerView from onViewCreated; any use before that throws because the field
     * is lateinit.
     */
    private lateinit var controllerDetailsListAdapter: ControllerDetailsListAdapter
    /**
     * Created in onCreate and read only by getCurrentLocation.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * This and controllerId are read from the arguments in onAttach and stay null if the key is
     * missing; every use falls back to an empty string.
     */
    private var cloudId: String ?= null
    private var controllerId: String ?= null
    /**
     * Online flag from the arguments: false draws a local offline model in onViewCreated, true
     * shows loading and waits for a status push.
     */
    private var status: Boolean = false
    /**
     * Kind of action request in flight, set before the request is sent. Each result handler clears
     * it first and sets it back only on AUTHENTICATE, so onLoginSuccess knows what to resend.
     * While it is non-null, onControllerStatusUpdate ignores incoming status.
     */
    private var detailApiMode: DetailApiMode ?= null
    /**
     * Last rain hold value sent, either a day count such as "7" or "Indefinite"; kept so it can be
     * resent after re-login.
     */
    private var rainHoldDays: String ?= null
    /**
     * Tag of the alert dialog whose buttons are expected next. onPositiveButtonClicked clears it;
     * onNegativeButtonClicked does not.
     */
    private var currentDialog: String ?= null
    /**
     * Last coordinates sent, from the fused client or from the map screen, kept so they can be
     * resent after re-login.
     */
    private var currentLocation: Location ?= null
    /**
     * Last status whose actionStatus was SUCCESS. It stays null on the offline path and before the
     * first response, so the tile and row handlers fall back to 0 counts and empty lists.
     */
    private var controllerStatusModel: ControllerStatusModel ?= null

    /**
     * Koin supplies these view models lazily; onCreate routes each one's LiveData to its handler.
     */
    val rainHoldDaysViewModel: RainHoldDaysViewModel by viewModel()
    val stopWateringViewModel: StopWateringViewModel by viewModel()
    val locationViewModel: LocationViewModel by viewModel()

    companion object {

        // Argument bundle keys written by newInstance and read in onAttach.
        private const val CLOUD_ID = "cloud_id"
        private const val ONLINE_STATUS = "online_status"
        private const val CONTROLLER_ID = "controller_id"

        // Each tag is used both as the fragment manager tag and as the value of currentDialog when
        // that dialog is shown.
        private const val LOCATION_ALERT_DIALOG = "LocationAlertDialog"
        private const val STOP_WATERING_ALERT_DIALOG = "StopWateringAlertDialog"
        private const val LOCATION_PERMISSION_DIALOG = "LocationPermissionDialog"

        // Request code that onActivityResult matches for the map screen.
        private const val MAP_ACTIVITY_RESULT_CODE = 101

        // Packs the cloud id, online flag and controller id into the arguments that onAttach
        // unpacks.
        fun newInstance(cloudId: String, isOnline: Boolean, controllerId: String): ControllerDetailsFragment {

            val bundle = Bundle()
            bundle.putSerializable(CLOUD_ID, cloudId)
            bundle.putBoolean(ONLINE_STATUS, isOnline)
            bundle.putString(CONTROLLER_ID, controllerId)
            val fragment = ControllerDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Reads the arguments here so the fields are set before onCreate, onViewCreated and onResume
     * use them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        arguments?.getString(CLOUD_ID)?.let {
            cloudId = it
        }

        // getBoolean returns false when the key is absent, so a missing flag is treated as
        // offline.
        arguments?.let {
            status = it.getBoolean(ONLINE_STATUS)
        }
        arguments?.getString(CONTROLLER_ID)?.let {
            controllerId = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets this fragment take part in the host's options menu callbacks.
        setHasOptionsMenu(true)

        // The host activity serves as the context for the fused location client.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)

        // Each handler receives every result of its view model; the handlers are the only place
        // where detailApiMode is cleared.
        observe(this, rainHoldDaysViewModel.rainHoldDaysLiveData) {
            rainHoldDays(it)
        }

        observe(this, stopWateringViewModel.stopWateringLiveData) {
            stopWatering(it)
        }

        observe(this, locationViewModel.locationLiveData) {
            location(it)
        }
    }

    /**
     * The title is set again on every resume so it comes back after another fragment has changed
     * it.
     */
    override fun onResume() {
        super.onResume()

        (activity as? BaseActivity)?.setScreenTitle("Controller Details ($controllerId)")

        (activity as? BaseActivity)?.showToolBarBackButton()
        // The back image is set only when both the activity and the drawable resolve.
        activity?.resources?.getDrawable(R.mipmap.ic_back)?.let {
            (activity as? BaseActivity)?.setToolbarBackImage(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view.
        return inflater.inflate(R.layout.fragment_controller_details, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * The recycler view must be set up before the offline branch assigns its list. Offline, the
     * list is built from a local model with online false, so the header reads Offline in red.
     * Online, loading is shown and the list stays empty until a status push arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showToolbar()
        view.findViewById<ContentLoadingProgressBar>(R.id.statusProgress).hide()

        initRecyclerView()

        if (!status) {
            view.findViewById<LinearLayout>(R.id.parent_layout)?.visibility = View.VISIBLE

            // Built from the arguments alone and not stored in controllerStatusModel, so the tile
            // handlers still see null.
            val localStatusModel = ControllerStatusModel(
                cloudID = cloudId ?: "",
                displayControllerID = controllerId ?: "",
                online = false
            )

            // notifyDataSetChanged is needed because the adapter's list is replaced, not mutated.
            controllerDetailsListAdapter.controllerDetailList = getControllerList(localStatusModel)
            controllerDetailsListAdapter.notifyDataSetChanged()

            // Wires the tiles even when offline; with no stored model the tile handlers pass 0
            // station counts and empty output lists.
            initDetailView()

        } else {
            showLoading()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Called from onViewCreated, so view is non-null here. The layout must contain recyclerView,
     * or the !! on its context throws.
     */
    private fun initRecyclerView() {

        linearLayoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = linearLayoutManager

        // Starts empty; passing this makes row taps arrive in onClick.
        controllerDetailsListAdapter = ControllerDetailsListAdapter(arrayListOf(), context, this)

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = controllerDetailsListAdapter

        // The divider follows the layout manager's orientation, which is vertical by default.
        val dividerItemDecoration = DividerItemDecoration(
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.context!!,
            linearLayoutManager.orientation
        )

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(dividerItemDecoration)
    }

    // handle controller details response
    private fun controllerDetails(state: ResultState<ControllerStatusModel>) {
        view?.findViewById<ContentLoadingProgressBar>(R.id.statusProgress)?.hide()

        when (state) {

            is ResultState.Success -> {
                view?.findViewById<LinearLayout>(R.id.parent_layout)?.visibility = View.VISIBLE
                processSuccessResponse(state.data)
            }
            is ResultState.Error -> {
                hideLoading()
            }
            else -> {}
        }
    }

    /**
     * Dispatches on the server's actionStatus; processNotificationResponse also calls it directly.
     * Only SUCCESS changes controllerStatusModel and the list. AUTHENTICATE and UPGRADEAPP do not
     * hide loading and leave the next step to reLogin and forceUpdate. MAINTENANCE logs out and
     * returns to the login screen.
     */
    private fun processSuccessResponse(controller: ControllerStatusModel) {

        when {
            controller.actionStatus == ActionStatus.SUCCESS -> {
                hideLoading()

                // Must be stored before getControllerList runs, because the running time in the
                // station row is read from this field, not from the argument.
                controllerStatusModel = controller

                controllerDetailsListAdapter.controllerDetailList = getControllerList(controller)
                controllerDetailsListAdapter.notifyDataSetChanged()
                initDetailView()
            }
            controller.actionStatus == ActionStatus.AUTHENTICATE -> {
                reLogin()
            }
            controller.actionStatus == ActionStatus.UPGRADEAPP -> {
                forceUpdate()
            }
            controller.actionStatus == ActionStatus.MAINTENANCE -> {
                hideLoading()
                Toast.makeText(
                    activity,
                    "The app communication server is temporarily down for maintenance.  Please try again later.",
                    Toast.LENGTH_SHORT
                ).show()
                // logoutViewModel is nullable, so the logout may be skipped, but the login screen
                // is shown either way.
                logoutViewModel?.logout()
                (activity as BaseActivity).showLoginScreen()
            }
            controller.actionStatus == ActionStatus.TIMEOUT -> {
                hideLoading()
                Toast.makeText(
                    activity,
                    "The connection has timed out. Please try again after some time.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {
                hideLoading()
            }
        }
    }

    /**
     * Also makes detailView visible as a side effect. A null controller gives an empty list.
     * Otherwise it gives six rows in a fixed order: header, flow, programs, stations, alerts and
     * rain hold. The last flag is true on exactly the four rows that onClick acts on.
     */
    private fun getControllerList(controller: ControllerStatusModel?): ArrayList<ControllerDetail> {

        view?.findViewById<LinearLayout>(R.id.detailView)?.visibility = View.VISIBLE

        val detailList = ArrayList<ControllerDetail>()
        if (controller != null) {

            // Falls back from description to displayControllerID, then to an empty string.
            val name = controller.description ?: controller.displayControllerID ?: ""
            // This local status hides the online flag field inside this block.
            val status = if(controller.online) "Online" else "Offline"
            val color = if(controller.online) resources.getColor(R.color.colorGreen) else resources.getColor(R.color.colorRed)


            detailList.add(
                ControllerDetail(
                    name,
                    status,
                    color,
                    0,
                    0,
                    DetailItem.NONE,
                    false
                )
            )

            // A flow rate of 12 with units GPM gives "12 GPM"; when both are null the result is a
            // single space.
            val flow = "${controller.flowRate ?: ""} ${controller.flowRateUnits ?: ""}"

            detailList.add(
                ControllerDetail(
                    "Flow :",
                    flow,
                    null,
                    0,
                    R.mipmap.ic_flow,
                    DetailItem.FLOW,
                    false
                )
            )

            // Not mandatory controller data would have more/all or no values/keys...
            val activePrograms = (controller.activePrograms ?: "").toString()

            detailList.add(
                ControllerDetail(
                    "Active Programs :",
                    activePrograms,
                    null,
                    0,
                    R.mipmap.ic_program,
                    DetailItem.PROGRAM,
                    true
                )
            )

            val activeStations = (controller.activeStations ?: "").toString()
            // Read from the stored model, so it is 0 on the offline path and on any call made
            // before controllerStatusModel is assigned.
            val runningTimeRemaining = getControllerStationRunningTime()

            detailList.add(
                ControllerDetail(
                    "Station/Multi Station :",
                    activeStations,
                    null,
                    runningTimeRemaining ?: 0,
                    R.mipmap.ic_station,
                    DetailItem.STATION,
                    true
                )
            )

            val alerts = (controller.alerts ?: "").toString()

            detailList.add(
                ControllerDetail(
                    "Alerts :",
                    alerts,
                    null,
                    0,
                    R.mipmap.ic_alert,
                    DetailItem.ALERT,
                    true
                )
            )

            val rainHoldDays = (controller.rainHoldDays ?: "").toString()

            detailList.add(
                ControllerDetail(
                    "Rain Hold/Off :",
                    rainHoldDays,
                    null,
                    0,
                    R.mipmap.ic_rain,
                    DetailItem.RAINHOLD,
                    true
                )
            )
        }

        return detailList
    }

    /**
     * Returns the largest timeRemainingSeconds among the non-null entries of outputsRunning. It
     * returns 0 when there is no model, the list is null or the list is empty. For entries 30,
     * null, 90 and 45 it starts at 30 and ends at 90. If the first entry is null, it starts from
     * 0.
     */
    private fun getControllerStationRunningTime(): Int {

        var runningTimeRemaining = 0

        controllerStatusModel?.let {
            it.outputsRunning?.let {
                val listCount = it.size
                if(listCount > 0) {
                    runningTimeRemaining = it[0]?.timeRemainingSeconds ?: 0
                    for (item in it) {
                        item?.let {
                            if (runningTimeRemaining < it.timeRemainingSeconds) {
                                runningTimeRemaining = it.timeRemainingSeconds
                            }
                        }
                    }
                }
            }
        }
        return runningTimeRemaining
    }

    /**
     * Runs on every SUCCESS and on the offline path, resetting labels, icons and click listeners
     * each time. The listeners read controllerStatusModel when tapped, not when set up, so they
     * always use the latest status.
     */
    private fun initDetailView() {

        view?.findViewById<View>(R.id.syringe)?.findViewById<TextView>(R.id.titleTextView)?.text =
            "Syringe"
        view?.findViewById<View>(R.id.syringe)?.findViewById<ImageView>(R.id.imageView)
            ?.setImageDrawable(resources.getDrawable(R.mipmap.ic_syringe))

        // Pushes the syringe list with the station count, running outputs and a flow string built
        // the same way as the flow row.
        view?.findViewById<View>(R.id.syringe)?.setOnClickListener {

            (activity as BaseActivity).add(
                SyringeStationListFragment.newInstance(
                    cloudId ?: "",
                    controllerStatusModel?.stationCount ?: 0,
                    controllerStatusModel?.outputsRunning ?: arrayListOf(),
                    controllerId ?: "",
                    "${controllerStatusModel?.flowRate ?: ""} ${controllerStatusModel?.flowRateUnits ?: ""}"
                )
            )
        }

        view?.findViewById<View>(R.id.allStationTest)?.findViewById<TextView>(R.id.titleTextView)?.text =
            "All Station Test"
        view?.findViewById<View>(R.id.allStationTest)?.findViewById<ImageView>(R.id.imageView)
            ?.setImageDrawable(resources.getDrawable(R.mipmap.ic_station_test))

        // Pushes the all station test screen with the same arguments as the syringe tile.
        view?.findViewById<View>(R.id.allStationTest)?.setOnClickListener {

            (activity as BaseActivity).add(
                AllStationTestFragment.newInstance(
                    cloudId ?: "",
                    controllerStatusModel?.stationCount ?: 0,
                    controllerStatusModel?.outputsRunning ?: arrayListOf(),
                    controllerId ?: "",
                    "${controllerStatusModel?.flowRate ?: ""} ${controllerStatusModel?.flowRateUnits ?: ""}"
                )
            )
        }

        view?.findViewById<View>(R.id.location)?.findViewById<TextView>(R.id.titleTextView)?.text =
            "Locate me"
        view?.findViewById<View>(R.id.location)?.findViewById<ImageView>(R.id.imageView)
            ?.setImageDrawable(resources.getDrawable(R.mipmap.ic_location))

        // Opens a three-button dialog: the positive button leads to getCurrentLocation and the
        // negative one to the map screen. currentDialog is set only when a fragment manager
        // exists, so the callbacks are routed only if the dialog is actually shown.
        view?.findViewById<View>(R.id.location)?.setOnClickListener {

            val alertDialogFragment = AlertDialogFragment.newInstance(
                "Do you want to locate this controller?",
                "Locate",
                "Open MapView",
                AlertDialogMode.THREE_BUTTON,
                "Pressing locate, app will send current Lat,Long to server."
            )
            alertDialogFragment.onAlertDialogButtonClickListener = this
            val manager = fragmentManager
            manager?.let {
                currentDialog = LOCATION_ALERT_DIALOG
                alertDialogFragment.show(manager, LOCATION_ALERT_DIALOG)
            }
        }

        view?.findViewById<View>(R.id.stop)?.findViewById<TextView>(R.id.titleTextView)?.text =
            "Stop All Watering"
        // Turns the label red while activeStations is non-zero and black otherwise; a missing
        // status counts as 0.
        if ((controllerStatusModel?.activeStations ?: 0) != 0) {
            view?.findViewById<View>(R.id.stop)?.findViewById<TextView>(R.id.titleTextView)
                ?.setTextColor(resources.getColor(R.color.colorRed))
        } else {
            view?.findViewById<View>(R.id.stop)?.findViewById<TextView>(R.id.titleTextView)
                ?.setTextColor(resources.getColor(R.color.colorBlack))
        }
        view?.findViewById<View>(R.id.stop)?.findViewById<ImageView>(R.id.imageView)
            ?.setImageDrawable(resources.getDrawable(R.mipmap.ic_stop_watering))
        // The stop tile hides its divider, unlike the other tiles.
        view?.findViewById<View>(R.id.stop)?.findViewById<View>(R.id.divider)?.visibility = View.GONE

        // Positive confirms the stop through onPositiveButtonClicked; Cancel does nothing.
        view?.findViewById<View>(R.id.stop)?.setOnClickListener {

            val alertDialogFragment = AlertDialogFragment.newInstance(
                "Stop All Watering?",
                "Stop",
                "Cancel"
            )
            alertDialogFragment.onAlertDialogButtonClickListener = this
            val manager = fragmentManager
            manager?.let {
                currentDialog = STOP_WATERING_ALERT_DIALOG
                alertDialogFragment.show(manager, STOP_WATERING_ALERT_DIALOG)
            }
        }
    }

    /**
     * Called by the spinner dialog opened from the rain hold row. Positions above 30 are sent as
     * "Indefinite", and others as the number itself: position 7 sends "7" and position 31 sends
     * "Indefinite". The mode is set before sending, so status pushes are ignored until the result
     * arrives.
     */
    override fun onItemSelected(position: Int) {

        showLoading()

        detailApiMode = DetailApiMode.RAIN_HOLD
        rainHoldDays = if (position > 30) "Indefinite" else "$position"

        rainHoldDaysViewModel.setRainHoldDays(cloudId ?: "", rainHoldDays ?: "")
    }

    // observe rain hold day response
    fun rainHoldDays(state: ResultState<ApiStatusResponse>) {

        detailApiMode = null

        when (state) {

            is ResultState.Success -> {

                when {
                    state.data.actionStatus == ActionStatus.SUCCESS -> {
                        Toast.makeText(activity, "Rain Hold days set successfully.", Toast.LENGTH_SHORT).show()

                        view?.findViewById<ContentLoadingProgressBar>(R.id.statusProgress)?.show()
                        (activity as ControllerDetailsActivity).refreshControllerStatus()
                    }
                    state.data.actionStatus == ActionStatus.AUTHENTICATE -> {
                        // Restores the mode so that onLoginSuccess resends the stored
                        // rainHoldDays; loading is left visible during re-login.
                        detailApiMode = DetailApiMode.RAIN_HOLD
                        reLogin()
                    }
                    state.data.actionStatus == ActionStatus.UPGRADEAPP -> {
                        forceUpdate()
                    }
                    state.data.actionStatus == ActionStatus.MAINTENANCE -> {
                        hideLoading()
                        Toast.makeText(
                            activity,
                            "The app communication server is temporarily down for maintenance.  Please try again later.",
                            Toast.LENGTH_SHORT
                        ).show()
                        logoutViewModel?.logout()
                        (activity as BaseActivity).showLoginScreen()
                    }
                    state.data.actionStatus == ActionStatus.TIMEOUT -> {
                        hideLoading()
                        Toast.makeText(
                            activity,
                            "The connection has timed out. Please try again after some time.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {
                        hideLoading()
                        Toast.makeText(
                            activity,
                            "Something went wrong. Please try again.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            is ResultState.Error -> {
                hideLoading()
                Toast.makeText(
                    activity,
                    "Something went wrong. Please try again.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {}
        }
    }

    /**
     * Routes by currentDialog and clears it in each branch; a null or unknown tag does nothing.
     */
    override fun onPositiveButtonClicked() {

        when (currentDialog) {

            LOCATION_ALERT_DIALOG -> {
                currentDialog = null
                getCurrentLocation()
            }

            STOP_WATERING_ALERT_DIALOG -> {
                currentDialog = null
                showLoading()
                detailApiMode = DetailApiMode.STOP_WATERING
                stopWateringViewModel.stopWatering(cloudId ?: "")
            }

            LOCATION_PERMISSION_DIALOG -> {
                currentDialog = null
                // Opens the system app details screen for this package so the user can grant the
                // location permission.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", activity?.packageName, null)
                intent.data = uri
                startActivity(intent)
            }
        }
    }

    /**
     * For the location dialog, the negative button is Open MapView: it passes the controller's
     * stored location string, or an empty one, and the result returns with
     * MAP_ACTIVITY_RESULT_CODE. currentDialog is left set here.
     */
    override fun onNegativeButtonClicked() {

        when (currentDialog) {

            LOCATION_ALERT_DIALOG -> {
                val intent = Intent(activity, MapActivity::class.java)
                intent.putExtra("Location", controllerStatusModel?.location ?: "")
                startActivityForResult(intent, MAP_ACTIVITY_RESULT_CODE)
            }

            STOP_WATERING_ALERT_DIALOG -> {
            }

            LOCATION_PERMISSION_DIALOG -> {
            }
        }
    }

    /**
     * Needs both an activity and a context. Without fine location permission it asks for fine and
     * coarse location with request code 1, and onRequestPermissionsResult calls back here once it
     * is granted. With permission it uses the last known location. A null location does nothing
     * and shows no loading. The success listener is tied to the activity, so it is dropped when
     * that activity stops.
     */
    private fun getCurrentLocation() {
        activity?.let { currentActivity ->
            context?.let { currentContext ->

                if (ActivityCompat.checkSelfPermission(currentContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {

                    // If there permission has not been granted
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ),
                        1
                    )
                } else {
                    // Take the last known location and send it to the server
                    fusedLocationClient.lastLocation.addOnSuccessListener(currentActivity) { location ->
                        if (location != null) {
                            // Stored before sending so it can be resent after re-login; the mode
                            // is set before the request so status pushes are held back.
                            currentLocation = location
                            detailApiMode = DetailApiMode.LOCATION
                            locationViewModel.setLocation(cloudId ?: "", location.latitude, location.longitude)
                            showLoading()
                        }
                    }
                }
            }
        }
    }

    /**
     * Request code 1 matches getCurrentLocation, and only the first result, fine location, is
     * checked. An empty result array, which is what a cancelled request gives, counts as denied
     * and shows a dialog whose Settings button opens the app's settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation()
            } else {
                val alertDialogFragment = AlertDialogFragment.newInstance(
                    "Enable to fetch the location.",
                    "Settings",
                    "Cancel",
                    subTitle = "Please provide permission to access location from app settings."
                )
                alertDialogFragment.onAlertDialogButtonClickListener = this
                val manager = fragmentManager
                manager?.let {
                    currentDialog = LOCATION_PERMISSION_DIALOG
                    alertDialogFragment.show(manager, LOCATION_PERMISSION_DIALOG)
                }
            }
        }
    }

    /**
     * Receives row taps from the adapter. PROGRAM, STATION and ALERT push their list screens,
     * using the latest stored status. RAINHOLD opens the spinner dialog, whose choice returns
     * through onItemSelected. NONE and FLOW rows do nothing.
     */
    override fun onClick(detailItem: DetailItem) {

        when (detailItem) {

            DetailItem.PROGRAM -> {
                (activity as BaseActivity).add(
                    ProgramListFragment.newInstance(
                        cloudId ?: "",
                        controllerId ?: "",
                        controllerStatusModel?.programsRunning ?: arrayListOf()
                    )
                )
            }

            // Master valve and pump operation values are stringified, and null becomes an empty
            // string.
            DetailItem.STATION -> {
                (activity as BaseActivity).add(
                    StationListFragment.newInstance(
                        cloudId ?: "",
                        controllerStatusModel?.stationCount ?: 0,
                        controllerStatusModel?.masterValves ?: 0,
                        controllerStatusModel?.pumps ?: 0,
                        controllerStatusModel?.outputsRunning ?: arrayListOf(),
                        controllerId ?: "",
                        (controllerStatusModel?.masterValveOperations ?: "").toString(),
                        (controllerStatusModel?.pumpOperations ?: "").toString()
                    )
                )
            }

            DetailItem.ALERT -> {
                (activity as BaseActivity).add(AlertListFragment.newInstance(cloudId ?: "", controllerId ?: ""))
            }

            DetailItem.RAINHOLD -> {
                val spinnerDialogFragment = SpinnerDialogFragment.newInstance(
                    "Set Rain Hold Days",
                    "OK",
                    "Cancel",
                    30,
                    0,
                    true
                )
                // The spinner dialog reports through its own listener, so currentDialog is not set
                // for it.
                spinnerDialogFragment.spinnerDialogItemSelectionListener = this
                val manager = fragmentManager
                manager?.let {
                    spinnerDialogFragment.show(manager, "SpinnerDialog")
                }
            }

            else -> {
                // Do nothing
            }
        }
    }

    // observe stop watering response
    fun stopWatering(state: ResultState<ApiStatusResponse>) {
        detailApiMode = null

        when (state) {

            is ResultState.Success -> {

                when {
                    state.data.actionStatus == ActionStatus.SUCCESS -> {
                        Toast.makeText(activity, "Watering stopped successfully.", Toast.LENGTH_SHORT).show()

                        view?.findViewById<ContentLoadingProgressBar>(R.id.statusProgress)?.show()
                        (activity as ControllerDetailsActivity).refreshControllerStatus()
                    }
                    state.data.actionStatus == ActionStatus.AUTHENTICATE -> {
                        detailApiMode = DetailApiMode.STOP_WATERING
                        reLogin()
                    }
                    state.data.actionStatus == ActionStatus.UPGRADEAPP -> {
                        forceUpdate()
                    }
                    state.data.actionStatus == ActionStatus.MAINTENANCE -> {
                        hideLoading()
                        Toast.makeText(
                            activity,
                            "The app communication server is temporarily down for maintenance.  Please try again later.",
                            Toast.LENGTH_SHORT
                        ).show()
                        logoutViewModel?.logout()
                        (activity as BaseActivity).showLoginScreen()
                    }
                    state.data.actionStatus == ActionStatus.TIMEOUT -> {
                        hideLoading()
                        Toast.makeText(
                            activity,
                            "The connection has timed out. Please try again after some time.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {
                        hideLoading()
                        Toast.makeText(
                            activity,
                            "Something went wrong. Please try again.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            is ResultState.Error -> {

                hideLoading()
                Toast.makeText(
                    activity,
                    "Something went wrong. Please try again.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {}
        }
    }

    // observe location response
    fun location(state: ResultState<ApiStatusResponse>) {
        detailApiMode = null

        when (state) {

            is ResultState.Success -> {

                when {
                    state.data.actionStatus == ActionStatus.SUCCESS -> {
                        Toast.makeText(activity, "Location updated.", Toast.LENGTH_SHORT).show()
                        hideLoading()
                    }
                    state.data.actionStatus == ActionStatus.AUTHENTICATE -> {
                        detailApiMode = DetailApiMode.LOCATION
                        reLogin()
                    }
                    state.data.actionStatus == ActionStatus.UPGRADEAPP -> {
                        forceUpdate()
                    }
                    state.data.actionStatus == ActionStatus.MAINTENANCE -> {
                        hideLoading()
                        Toast.makeText(
                            activity,
                            "The app communication server is temporarily down for maintenance.  Please try again later.",
                            Toast.LENGTH_SHORT
                        ).show()
                        logoutViewModel?.logout()
                        (activity as BaseActivity).showLoginScreen()
                    }
                    state.data.actionStatus == ActionStatus.TIMEOUT -> {
                        hideLoading()
                        Toast.makeText(
                            activity,
                            "The connection has timed out. Please try again after some time.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {
                        hideLoading()
                        Toast.makeText(
                            activity,
                            "Something went wrong. Please try again.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            is ResultState.Error -> {
                hideLoading()
                Toast.makeText(
                    activity,
                    "Something went wrong. Please try again.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {}
        }
    }

    /**
     * Handles the map screen's result. Missing Lat or Long extras default to 0.0, and a coordinate
     * equal to 0.0 skips the update, as does a null intent. Otherwise it stores the point for
     * replay, sends it and shows loading.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == MAP_ACTIVITY_RESULT_CODE) {

            if(resultCode == Activity.RESULT_OK){

                val lat = data?.getDoubleExtra("Lat", 0.0)
                val lng = data?.getDoubleExtra("Long", 0.0)
                if (lat != null && lng != null) {

                    if (lat != 0.0 && lng != 0.0) {
                        currentLocation = Location("")
                        currentLocation?.latitude = lat
                        currentLocation?.longitude = lng

                        locationViewModel.setLocation(cloudId ?: "", lat, lng)
                        detailApiMode = DetailApiMode.LOCATION
                        showLoading()
                    }
                }
            }
        }
    }

    /**
     * Replays whichever request was pending when AUTHENTICATE arrived; each handler sets its mode
     * again before it calls reLogin.
     */
    override fun onLoginSuccess() {

        (activity as BaseActivity).onReLoginSuccess()

        // A null mode means nothing was pending and nothing is resent. LOCATION is resent only if
        // coordinates were stored.
        detailApiMode?.let {
            when (it) {

                DetailApiMode.STOP_WATERING -> {
                    stopWateringViewModel.stopWatering(cloudId ?: "")
                }

                DetailApiMode.RAIN_HOLD -> {
                    rainHoldDaysViewModel.setRainHoldDays(cloudId ?: "", rainHoldDays ?: "")
                }

                DetailApiMode.LOCATION -> {
                    currentLocation?.let { location ->
                        locationViewModel.setLocation(cloudId ?: "", location.latitude, location.longitude)
                    }
                }
            }
        }
    }

    /**
     * Called by the base class with a status result. It is dropped while an action request is
     * pending; pushes are accepted again once that request's handler clears detailApiMode.
     */
    override fun onControllerStatusUpdate(resultState: ResultState<ControllerStatusModel>) {

        if(detailApiMode == null) {
            controllerDetails(resultState)
        }
    }

    /**
     * Unlike onControllerStatusUpdate, this path ignores detailApiMode and skips the progress
     * hiding and parent_layout reveal done in controllerDetails.
     */
    override fun processNotificationResponse(controllerStatusModel: ControllerStatusModel) {

        processSuccessResponse(controllerStatusModel)
    }

    /**
     * Restores the same title and back button as onResume, but does not reset the back image.
     */
    override fun updateTitle() {
        (activity as? BaseActivity)?.setScreenTitle("Controller Details ($controllerId)")
        (activity as? BaseActivity)?.showToolBarBackButton()
    }
}
