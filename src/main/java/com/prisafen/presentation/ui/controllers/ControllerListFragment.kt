/*
 * Shows the user's controllers in a refreshable list: results from controllerListLiveData go
 * through controllerList and processSuccessResponse into the adapter or into an empty-view
 * message. List requests go out when the view is created, on each swipe, whenever a new FCM token
 * arrives, after login and when an item is opened. A Timer started in onViewCreated fetches the
 * FCM token again every FCM_SUBSCRIPTION_TIME seconds, and each fetched token sends another
 * request. Local broadcasts with the action "Notification" are parsed by the view model and fed
 * into the same success path. The broadcast receiver and the timer are both stopped in onDestroy.
 */
package com.prisafen.presentation.ui.controllers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ActionStatus
import com.prisafen.domain.model.controllers.ControllerModel
import com.prisafen.domain.model.controllers.ControllerResponseModel
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.presentation.R
import com.prisafen.presentation.base.BaseActivity
import com.prisafen.presentation.base.BaseFragment
import com.prisafen.presentation.common.extension.observe
import com.prisafen.presentation.ui.alertDialog.AlertDialogFragment
import com.prisafen.presentation.ui.alertDialog.AlertDialogMode
import com.prisafen.presentation.ui.controllers.adapter.ControllerListAdapter
import com.prisafen.presentation.ui.controllers.adapter.OnItemClickListener
import com.prisafen.presentation.ui.details.ControllerDetailsActivity
import com.prisafen.presentation.ui.landingPage.LandingPageActivity
import java.util.Timer
import java.util.TimerTask
import org.koin.androidx.viewmodel.ext.android.viewModel

class ControllerListFragment : BaseFragment(), OnItemClickListener {

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var controllerListAdapter: ControllerListAdapter
    private val controllerListViewModel: ControllerListViewModel by viewModel()
    /**
     * Nullable so that onViewCreated and onDestroy can cancel whichever timer is running, or none.
     */
    private var timer: Timer? = null
    /**
     * Replaced by each successfully fetched FCM token and sent with every list request.
     */
    private var fcmToken = ""
    /**
     * Seconds: passed to getControllerList as the subscription time and, times 1000, used as the
     * timer period, so 290 gives a token fetch every 290000 ms.
     */
    private val FCM_SUBSCRIPTION_TIME = 290

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The token fetch starts before the view exists, and its completion sends a list request
        // of its own.
        this.getFCMAccessToken()
        // Registered here and unregistered in onDestroy, so push updates are received for the
        // fragment's whole life, not just its view's.
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mMessageReceiver, IntentFilter("Notification")) }
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.setScreenTitle("Controllers")
        activity?.resources?.getDrawable(R.mipmap.ic_app_round_icon)?.let { drawable ->
            (activity as? BaseActivity)?.setToolbarBackImage(drawable)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showToolbar()
        showLoading()
        // The observer is bound to the view lifecycle, so it is removed with the view and added
        // again when a new view is created.
        observe(viewLifecycleOwner, controllerListViewModel.controllerListLiveData, ::controllerList)
        // This request goes out with the token held now; the token fetch adds a second request
        // when it completes.
        controllerListViewModel.getControllerList(fcmToken, FCM_SUBSCRIPTION_TIME)
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh.setOnRefreshListener {
            // Sent with whatever token is held, as the first request is, so every swipe gets an
            // answer that ends the spinner.
            controllerListViewModel.getControllerList(fcmToken, FCM_SUBSCRIPTION_TIME)
        }
        // Renew the FCM token before the subscription time runs out; a timer left from an earlier
        // view is stopped first.
        timer?.cancel()
        timer = Timer()
        // A delay of 0 fetches a token at once and then every FCM_SUBSCRIPTION_TIME seconds; run()
        // executes on the Timer's own thread, while the Firebase listener in getFCMAccessToken is
        // called back on the main thread.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                getFCMAccessToken()
            }
        }, 0, FCM_SUBSCRIPTION_TIME * 1000L)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated, so view is set; LiveData delivers results only once the
        // fragment is started, which is after the adapter exists.
        initRecyclerView()
    }

    private fun initRecyclerView() {
        linearLayoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = linearLayoutManager
        // The adapter starts empty; processSuccessResponse replaces its list later.
        controllerListAdapter = ControllerListAdapter(arrayListOf(), context, this)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = controllerListAdapter
        val dividerItemDecoration = DividerItemDecoration(
            view?.findViewById<RecyclerView>(R.id.recyclerView)!!.context, linearLayoutManager.orientation
        )
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(dividerItemDecoration)

    }

    private fun controllerList(resultState: ResultState<ControllerResponseModel>) {
        // Both the swipe spinner and the loading indicator are stopped for any result, so a
        // refresh never stays spinning.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isRefreshing = false
        hideLoading()
        when (resultState) {
            is ResultState.Success -> {
                processSuccessResponse(resultState.data)
            }

            is ResultState.Error -> {
                // An error keeps any list already shown and shows the message only when nothing
                // has loaded.
                if (controllerListAdapter.controllerList.isNullOrEmpty()) {
                    handleEmptyView("Something went wrong. Swipe down to refresh.", true)
                }
            }


            else -> {}
        }
    }

    private fun processSuccessResponse(controllerResponseModel: ControllerResponseModel) {
        // Each actionStatus branch chooses between filling the list, logging in again, forcing an
        // update, logging out, or showing a message; any other status falls to the last branch.
        if (controllerResponseModel.actionStatus == ActionStatus.SUCCESS) {
            // Online controllers first
            controllerResponseModel.controllers?.let { listItem ->
                run {
                    if (listItem.size > 1) {
                        // Booleans sort false before true, so descending order puts online
                        // controllers first; the sort is stable and changes the response's own
                        // list in place.
                        listItem.sortByDescending { it.online }
                    }
                }
            }
            // A null controllers list becomes an empty one, so the adapter is never given null.
            controllerListAdapter.controllerList = (
                controllerResponseModel.controllers ?: arrayListOf()
            )
            // Hides the empty view when controllers exist, and shows the message when the list is
            // null or empty.
            handleEmptyView(
                "No controller available.",
                controllerResponseModel.controllers.isNullOrEmpty()
            )
            controllerListAdapter.notifyDataSetChanged()
        } else if (controllerResponseModel.actionStatus == ActionStatus.AUTHENTICATE) {
            reLogin()
        } else if (controllerResponseModel.actionStatus == ActionStatus.UPGRADEAPP) {
            forceUpdate()
        } else if (controllerResponseModel.actionStatus == ActionStatus.MAINTENANCE) {
            handleEmptyView(
                "The app communication server is temporarily down for maintenance." +
                        "  Please try again later.", true
            )
            // Logs out and switches the host activity to its login screen after showing the
            // maintenance message.
            logoutViewModel?.logout()
            (activity as LandingPageActivity).showLoginScreen()
        } else if (controllerResponseModel.actionStatus == ActionStatus.TIMEOUT) {
            handleEmptyView(
                "The connection has timed out. Please try again after some time.", true
            )
        } else {
            // Other statuses leave any list already shown untouched, as errors in controllerList
            // do.
            if (controllerListAdapter.controllerList.isNullOrEmpty()) {
                handleEmptyView("Something went wrong. Swipe down to refresh.", true)
            }
        }
    }

    /**
     * The text is set only when showing; hiding leaves the last message in place.
     */
    fun handleEmptyView(message: String, show: Boolean) {
        if (show) {
            view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.emptyTextView)?.text = message
        } else {
            view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.GONE
        }
    }

    override fun onItemClick(item: ControllerModel?) {
        val firmwareRequired = item?.firmwareRequired
        // A null or empty firmwareRequired opens the details screen; any other value shows a
        // one-button dialog naming the required version.
        if (firmwareRequired.isNullOrEmpty()) {
            // Requests the list again, with 0 as the subscription time, before leaving this
            // screen.
            controllerListViewModel.getControllerList(fcmToken, 0)
            val intent = Intent(activity, ControllerDetailsActivity::class.java)
            // Missing values fall back to defaults, so every extra is always put.
            intent.putExtra(ControllerDetailsActivity.CLOUD_ID, item?.cloudID ?: "")
            intent.putExtra(ControllerDetailsActivity.ONLINE_STATUS, item?.online ?: false)
            intent.putExtra(ControllerDetailsActivity.CONTROLLER_ID, item?.displayControllerID ?: "")
            intent.putExtra(ControllerDetailsActivity.PUSH_NOTIFICATION, item?.pushNotifications ?: 0)
            startActivity(intent)
        } else {
            val firmwareVersion = item?.firmwareRequired
            val controllerId = item?.displayControllerID
            val disclaimerAlert = AlertDialogFragment.newInstance(
                "Firmware Update Required",
                "OK",
                "",
                AlertDialogMode.ONE_BUTTON,
                "The firmware version is outdated for controller $controllerId.  " +
                        "Please update it to version $firmwareVersion or higher."
            )
            // The dialog is shown only while the fragment has a fragment manager.
            fragmentManager?.let { disclaimerAlert.show(it, "alertDialog") }

        }
    }

    private fun getFCMAccessToken() {

        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("FCM TOKEN: ", "Fetching FCM registration token failed", task.exception)
                return@OnCompleteListener
            }
            // The new token replaces the held one, and the list is requested again with it.
            fcmToken = task.getResult().toString()
            Log.d("FCM TOKEN: ", "FCM registration token received")
            controllerListViewModel.getControllerList(fcmToken, FCM_SUBSCRIPTION_TIME)
        })
    }

    override fun onControllerStatusUpdate(resultState: ResultState<ControllerStatusModel>) {

    }

    override fun processNotificationResponse(controllerStatusModel: ControllerStatusModel) {

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer here ends the periodic token fetches, which would otherwise keep
        // running after the fragment is gone.
        timer?.cancel()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(mMessageReceiver) }
    }

    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("Message")
            // The view model turns the raw Message extra into a response; a null result or an
            // empty controller list is ignored, so a push never clears the list shown.
            val controllerModel = controllerListViewModel.processPushNotificationResponse(message)
            controllerModel?.let { controllerResponseModel ->
                run {
                    val controllerList = controllerResponseModel.controllers
                    if (!controllerList.isNullOrEmpty()) {
                        processSuccessResponse(controllerResponseModel)
                    }
                }
            }
        }
    }


    override fun onLoginSuccess() {
        // After login, the list is requested again with the held token.
        controllerListViewModel.getControllerList(fcmToken, FCM_SUBSCRIPTION_TIME)
    }

}
