/*
 * Shows weather either for a typed five-digit zipcode or for the coordinates of a controller the
 * user picks from a dialog. The controller button first fetches a Firebase Messaging token, then
 * asks ControllerListViewModel for the controller list. The list is sorted online-first, turned
 * into spinner items with parsed coordinates, and offered in a SpinnerTextDialogFragment; a pick
 * comes back through onItemClick as a LATLONG weather request. Both view models' results arrive
 * through observers registered in onCreate: weather goes to weatherInfo, which fills the
 * RecyclerView via getData or reacts to the response's action status. The fields
 * weatherSearchMode, currentZipcode and currentLocation carry the last request so that results can
 * be labelled, refreshed and resent by onLoginSuccess.
 */
package com.prisafen.presentation.ui.weather

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ActionStatus
import com.prisafen.domain.model.controllers.ControllerModel
import com.prisafen.domain.model.controllers.ControllerResponseModel
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.domain.model.weather.WeatherResponseModel
import com.prisafen.presentation.R
import com.prisafen.presentation.base.BaseFragment
import com.prisafen.presentation.common.extension.observe
import com.prisafen.presentation.ui.controllers.ControllerListViewModel
import com.prisafen.presentation.ui.details.adapter.ControllerDetailsListAdapter
import com.prisafen.presentation.ui.details.adapter.DetailItem
import com.prisafen.presentation.ui.details.adapter.OnControllerDetailsListClickListener
import com.prisafen.presentation.ui.details.model.ControllerDetail
import com.prisafen.presentation.ui.landingPage.LandingPageActivity
import com.prisafen.presentation.ui.spinnerDialog.ControllerSpinnerItem
import com.prisafen.presentation.ui.spinnerDialog.OnTextSpinnerListItemClickListener
import com.prisafen.presentation.ui.spinnerDialog.SpinnerTextDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Acts as the detail-list click listener for its own adapter and as the selection listener for the
 * controller dialog; only onItemClick does any work.
 */
class WeatherFragment: BaseFragment(), OnControllerDetailsListClickListener,
                        OnTextSpinnerListItemClickListener {

    val weatherInfoViewModel: WeatherViewModel by viewModel()

    val controllerListViewModel: ControllerListViewModel by viewModel()

    private lateinit var controllerDetailsListAdapter: ControllerDetailsListAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * A value of 0 means no zipcode request is waiting. Every weather outcome except AUTHENTICATE
     * and UPGRADEAPP sets it back to 0, so after a re-login onLoginSuccess only resends a zipcode
     * search that was cut short.
     */
    private var currentZipcode: Int = 0
    /**
     * Set only in onItemClick and kept after responses, so an empty zipcode field on search or
     * refresh reuses the last picked controller's coordinates.
     */
    private var currentLocation: Location? = null
    /**
     * Stays null until the first search; weatherInfo uses it to choose the label and
     * onLoginSuccess uses it to choose which request to repeat.
     */
    private var weatherSearchMode: WeatherSearchMode? = null

    private var controllerList: ArrayList<ControllerModel> = arrayListOf()
    /**
     * Passed unchanged, together with the token, to getControllerList.
     */
    private val FCM_SUBSCRIPTION_TIME = 290
    private var fcmToken = ""

    /**
     * Resends the last weather request after a re-login started from an AUTHENTICATE response;
     * with no search mode set, nothing is sent.
     */
    override fun onLoginSuccess() {
        when (weatherSearchMode) {
            WeatherSearchMode.ZIPCODE -> {
                if (currentZipcode > 0) {
                    weatherInfoViewModel.getWeatherInfo(currentZipcode, null, null)
                }
            }
            WeatherSearchMode.LATLONG -> {
                if (currentLocation?.latitude != 0.0 && currentLocation?.longitude != 0.0) {
                    weatherInfoViewModel.getWeatherInfo(null, currentLocation?.latitude, currentLocation?.longitude)
                }
            }
            else -> {}
        }
    }

    /**
     * Registering here ties both result streams to this fragment before any view exists, so a
     * result can't arrive while no handler is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observe(weatherInfoViewModel.weatherInfoLiveData, ::weatherInfo)
        observe(controllerListViewModel.controllerListLiveData, ::controllerList)
    }

    /**
     * Calls hideLoading first because the controller button called showLoading before the token
     * fetch, so every outcome must clear it.
     */
    private fun controllerList(resultState: ResultState<ControllerResponseModel>) {
        hideLoading()
        when (resultState) {
            is ResultState.Success -> {
                processSuccessResponse(resultState.data)
            }
            is ResultState.Error -> {
                Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    private fun processSuccessResponse(controllerResponseModel: ControllerResponseModel) {
        if (controllerResponseModel.actionStatus == ActionStatus.SUCCESS) {
            // Online controllers are listed first
            controllerResponseModel.controllers?.let {
                // A descending sort on online puts true before false, and the sort is stable, so
                // controllers keep the server's order within each group.
                if (it.size > 1) {
                    controllerResponseModel.controllers?.sortByDescending { it.online }
                }
            }

            // The field then points at the response's own list, or at a new empty list when
            // controllers is null, and getControllerList reads from it.
            controllerList.clear()
            controllerList = controllerResponseModel.controllers ?: arrayListOf()
            if (controllerList.isEmpty()) {
                Toast.makeText(context, "No controller available to select.", Toast.LENGTH_LONG).show()
            } else {
                // The dialog gets this fragment as its listener, so a selection is delivered to
                // onItemClick.
                SpinnerTextDialogFragment.newInstance("Select the controller", "Cancel").also {
                    it.controllerItemList = getControllerList()
                    it.spinnerDialogItemSelectionListener = this
                }.apply {
                    // If fragmentManager is null, the dialog is built but never shown.
                    this@WeatherFragment.fragmentManager?.let { show(it, "SpinnerDialog") }
                }
            }
        } else if (controllerResponseModel.actionStatus == ActionStatus.AUTHENTICATE) {
            reLogin()
        } else if (controllerResponseModel.actionStatus == ActionStatus.UPGRADEAPP) {
            forceUpdate()
        } else if (controllerResponseModel.actionStatus == ActionStatus.MAINTENANCE) {
        }
    }

    private fun getControllerList(): ArrayList<ControllerSpinnerItem> {
        val controllerSpinnerItemList = ArrayList<ControllerSpinnerItem>()
        controllerList.forEach {
            val location = it.location?.split(",")
            var latitude = "0.0"
            var longitude = "0.0"
            if(location.isNullOrEmpty().not()) {
                location?.apply {
                    if(size == 2) {
                        latitude = location[0]
                        longitude = location[1]
                    }
                }
            }

            // Shows "NA" in place of a null displayControllerID.
            val controllerSpinnerItem = ControllerSpinnerItem(it.displayControllerID ?: "NA",
                                                                it.description,
                                                                    lat = latitude.toDouble(),
                                                                        long = longitude.toDouble())

            controllerSpinnerItemList.add(controllerSpinnerItem)
        }
        return controllerSpinnerItemList
    }

    /**
     * Handles every weather response. Each branch except AUTHENTICATE and UPGRADEAPP hides the
     * loading indicator and clears currentZipcode.
     */
    fun weatherInfo(resultState: ResultState<WeatherResponseModel>) {
        when (resultState) {
            is ResultState.Success -> {
                if (resultState.data.actionStatus == ActionStatus.SUCCESS) {
                    currentZipcode = 0
                    hideLoading()
                    hideEmptyView()
                    // The label is built from the values the server echoes back, not from what was
                    // typed or picked.
                    val zipTextView = view?.findViewById<TextView>(R.id.zipTextView)
                    when (weatherSearchMode) {
                        WeatherSearchMode.ZIPCODE -> {
                            zipTextView?.text = "ZipCode: " + resultState.data.weatherForZip
                        }
                        WeatherSearchMode.LATLONG -> {
                            val latitude = resultState.data.weatherForLatitude.toString()
                            val longitude = resultState.data.weatherForLongitude.toString()
                            zipTextView?.text = "Lat: $latitude, Long: $longitude"
                        }
                        else -> {}
                    }

                    Toast.makeText(activity, "Weather info received.", Toast.LENGTH_SHORT).show()

                    requireView().findViewById<LinearLayout>(R.id.weatherResultView).visibility = View.VISIBLE

                    // The adapter's list is replaced as a whole, and notifyDataSetChanged redraws
                    // every row.
                    controllerDetailsListAdapter.controllerDetailList = getData(resultState.data)
                    controllerDetailsListAdapter.notifyDataSetChanged()
                } else if (resultState.data.actionStatus == ActionStatus.AUTHENTICATE) {
                   reLogin()
                } else if (resultState.data.actionStatus == ActionStatus.UPGRADEAPP) {
                   forceUpdate()
                } else if (resultState.data.actionStatus == ActionStatus.MAINTENANCE) {
                    currentZipcode = 0
                    hideLoading()
                    Toast.makeText(activity,
                        "The app communication server is temporarily down for maintenance.  Please try again later.",
                        Toast.LENGTH_SHORT).show()
                    // After logging out, the host is cast to LandingPageActivity; any other host
                    // activity would throw ClassCastException here.
                    logoutViewModel?.logout()
                    //  Navigating to Landing Page and showing Login Screen.
                    (activity as LandingPageActivity).showLoginScreen()
                } else if (resultState.data.actionStatus == ActionStatus.TIMEOUT) {
                    currentZipcode = 0
                    hideLoading()
                    Toast.makeText(activity, "The connection has timed out. Please try again after some time.", Toast.LENGTH_SHORT).show()
                } else {
                    currentZipcode = 0
                    hideLoading()
                    Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show()
                }
            }
            is ResultState.Error -> {
                currentZipcode = 0
                hideLoading()
                Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LengthFilter stops input at five characters; fetchWeatherData still requires exactly
        // five.
        requireView().findViewById<EditText>(R.id.zipcodeTextView)?.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(5))

        initRecyclerView()
        // Results stay hidden behind the empty view until the first successful response.
        requireView().findViewById<LinearLayout>(R.id.weatherResultView).visibility = View.GONE
        showEmptyView("Please search ZipCode or select a Controller.")

        requireView().findViewById<TextView>(R.id.dayTextView).text = getCurrentDay()

        requireView().findViewById<Button>(R.id.searchButton)?.setOnClickListener {
           hideKeyboard()
           fetchWeatherData()
        }
        // Refresh is the same as search without hiding the keyboard: it uses whatever is in the
        // field, or the stored controller location if the field is empty.
        requireView().findViewById<TextView>(R.id.refreshTextView)?.setOnClickListener {
            fetchWeatherData()
        }
        // The loading indicator shown here is cleared only in controllerList, once the list
        // response arrives after the asynchronous token fetch.
        requireView().findViewById<Button>(R.id.controllerButton)?.setOnClickListener {
            showLoading()
            getFCMAccessToken()
        }
    }

    /**
     * An empty field falls back to the last picked controller's coordinates, in LATLONG mode; with
     * no controller picked nothing is sent. A typed zipcode switches the mode to ZIPCODE. toInt
     * drops leading zeros, so "02134" is sent as 2134.
     */
    fun fetchWeatherData() {
        val zipcodeText = view?.findViewById<EditText>(R.id.zipcodeTextView)?.text?.toString()
        if(zipcodeText.isNullOrEmpty()) {
            // Nothing happens, not even a toast, when the field is empty and no controller with
            // coordinates has been picked.
            if(currentLocation != null && currentLocation?.latitude != 0.0 && currentLocation?.longitude != 0.0) {
                showLoading()
                weatherSearchMode = WeatherSearchMode.LATLONG
                weatherInfoViewModel.getWeatherInfo(null, currentLocation?.latitude, currentLocation?.longitude)
            }
        } else {
            val zipcode = view?.findViewById<EditText>(R.id.zipcodeTextView)?.text?.toString() ?: "0"
            val zipcodeCharArray = zipcode.toCharArray()
            // A length check only; with the LengthFilter in place, shorter input gets the "Please
            // enter valid ZipCode." toast.
            if (zipcodeCharArray.size == 5) {
                currentZipcode = zipcode.toInt()
                showLoading()
                weatherSearchMode = WeatherSearchMode.ZIPCODE
                weatherInfoViewModel.getWeatherInfo(currentZipcode, null, null)
            } else {
                Toast.makeText(activity, "Please enter valid ZipCode.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows the empty container with the given message and the weather icon.
     */
    private fun showEmptyView(message: String) {
        view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.emptyTextView)?.text = message
        view?.findViewById<ImageView>(R.id.emptyImageView)?.setImageDrawable(resources.getDrawable(R.mipmap.ic_weather_info))
    }

    /**
     * Hides only the icon and blanks the text; the emptyView container's visibility is not changed
     * here.
     */
    private fun hideEmptyView() {
        view?.findViewById<ImageView>(R.id.emptyImageView)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.emptyTextView)?.text = " "
        view?.findViewById<ImageView>(R.id.emptyImageView)?.setImageDrawable(resources.getDrawable(R.mipmap.ic_weather_info))
    }

    /**
     * Must run after the view exists, which is why onViewCreated calls it. The adapter starts with
     * an empty list, and the divider follows the layout manager's vertical orientation.
     */
    private fun initRecyclerView() {
        linearLayoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = linearLayoutManager
        controllerDetailsListAdapter = ControllerDetailsListAdapter(arrayListOf(), context, this)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = controllerDetailsListAdapter

        val dividerItemDecoration =
            DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.recyclerView).context,
                linearLayoutManager.orientation)

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(dividerItemDecoration)
    }

    /**
     * Always builds eight rows in a fixed order, whatever the response holds. A null field shows
     * "NA"; otherwise a unit is appended, for example a temperature of 72 shows "72 °F".
     */
    private fun getData(weatherResponseModel: WeatherResponseModel?): ArrayList<ControllerDetail> {
        val controllerDetailsList = ArrayList<ControllerDetail>()
        controllerDetailsList.add(ControllerDetail("Current Temperature :",
            if (weatherResponseModel?.currentTemperature != null) "${weatherResponseModel?.currentTemperature.toString()} \u00B0F"
            else "NA", null,0, R.mipmap.ic_temp, DetailItem.NONE))

        controllerDetailsList.add(ControllerDetail("Current Condition :",
            weatherResponseModel?.currentConditions ?: "NA", null,0, R.mipmap.ic_cloud, DetailItem.NONE))

        controllerDetailsList.add(ControllerDetail("Current Wind Speed :",
            if (weatherResponseModel?.currentWindSpeed != null) "${weatherResponseModel.currentWindSpeed.toString()} mph"
            else "NA", null,0, R.mipmap.ic_wind, DetailItem.NONE))

        // The elvis operator binds tighter than >=, so a null or negative direction shows "NA".
        // For example, -5 gives "NA" and 270 gives "270 degrees".
        controllerDetailsList.add(ControllerDetail("Current Wind Direction :",
            if(weatherResponseModel?.currentWindDirection != null && weatherResponseModel.currentWindDirection ?: -1 >= 0)
                "${weatherResponseModel.currentWindDirection.toString()} degrees"
            else "NA",
            null, 0, R.mipmap.ic_wind_direction, DetailItem.NONE))

        controllerDetailsList.add(ControllerDetail("Humidity :",
            if (weatherResponseModel?.currentHumidity != null) "${weatherResponseModel.currentHumidity.toString()} %"
                 else "NA", null, 0, R.mipmap.ic_humidity, DetailItem.NONE))

        controllerDetailsList.add(ControllerDetail("Current Rain Status :",
            weatherResponseModel?.currentRainStatus ?: "NA",
                null, 0, R.mipmap.ic_rainy, DetailItem.NONE))

        controllerDetailsList.add(ControllerDetail("Current Pressure :",
            if (weatherResponseModel?.currentPressure != null) "${weatherResponseModel.currentPressure.toString()} millibars"
                 else "NA",
            null, 0, R.mipmap.ic_air_pressure, DetailItem.NONE))

        controllerDetailsList.add(ControllerDetail("Current Visibility :",
            if (weatherResponseModel?.currentVisibility != null) "${weatherResponseModel?.currentVisibility.toString()} miles"
            else "NA", null,0, R.mipmap.ic_visibility, DetailItem.NONE))

        return controllerDetailsList
    }

    override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
            ): View? {
        return inflater.inflate(R.layout.fragment_weather, container, false)
    }

    @SuppressLint("SimpleDateFormat")
    fun getCurrentDay(): String {
       // "EEEE" gives the full weekday name, such as "Monday", using the device's default locale
       // and time zone at the moment the view is created.
       val simpleDateFormat = SimpleDateFormat("EEEE")
       return simpleDateFormat.format(Date())
    }

    /**
     * The controller list is requested only inside the completion callback, so it always uses the
     * token from this fetch.
     */
    private fun getFCMAccessToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                fcmToken = task.result ?: ""
                controllerListViewModel.getControllerList(fcmToken, FCM_SUBSCRIPTION_TIME)
            })
    }

    override fun onControllerStatusUpdate(resultState: ResultState<ControllerStatusModel>) {

    }

    override fun processNotificationResponse(controllerStatusModel: ControllerStatusModel) {
    }

    /**
     * Ignores a null selection. Coordinates of 0.0 mean the location string could not be split
     * into two parts, so such a controller gets a toast instead of a request. A valid pick is
     * stored in currentLocation, which lets later empty-field searches and refreshes reuse it.
     */
    override fun onItemClick(controllerSpinnerItem: ControllerSpinnerItem?) {
        controllerSpinnerItem?.apply {
            if(controllerSpinnerItem.lat != 0.0 && controllerSpinnerItem.long != 0.0) {
                showLoading()
                currentLocation = Location("")
                currentLocation?.latitude = controllerSpinnerItem.lat
                currentLocation?.longitude = controllerSpinnerItem.long
                weatherSearchMode = WeatherSearchMode.LATLONG
                weatherInfoViewModel.getWeatherInfo(null, lat, long)
            } else {
                Toast.makeText(context, "You need to locate this controller",Toast.LENGTH_LONG).show()
            }
        }
    }

     override fun onClick(detailItem: DetailItem) {

    }
}
