/*
 * Shows the alerts of one controller in a list, opens an alert's details in a dialog, clears one
 * alert or all of them, and reloads the list on pull-to-refresh. newInstance stores the arguments
 * and onAttach reads them back. onViewCreated subscribes to both view models and requests the
 * list, and onActivityCreated then builds the RecyclerView whose adapter alertList fills. Results
 * come back through alertList and clearAlert, which branch on actionStatus to show data, show an
 * empty-view message, ask for a login, force an update, or go to the login screen. alertApiMode
 * and alertModel record the request in flight so that onLoginSuccess can send it again.
 */
package com.prisafen.presentation.ui.alert

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ActionStatus
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.alerts.AlertModel
import com.prisafen.domain.model.alerts.AlertResponseModel
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.presentation.R
import com.prisafen.presentation.base.BaseActivity
import com.prisafen.presentation.base.BaseFragment
import com.prisafen.presentation.common.extension.observe
import com.prisafen.presentation.ui.alert.adapter.AlertListAdapter
import com.prisafen.presentation.ui.alert.adapter.OnItemClickListener
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Passes itself to AlertListAdapter as the listener, so row taps arrive in onItemClick and delete
 * taps arrive in onDeleteClicked.
 */
class AlertListFragment: BaseFragment(), OnItemClickListener
{
    // Created with an empty list in initRecyclerView; alertList later replaces its alertList and
    // calls notifyDataSetChanged.
    private lateinit var alertListAdapter: AlertListAdapter

    private lateinit var linearLayoutManager: LinearLayoutManager

    // Koin supplies both view models lazily, and each one reports through a LiveData that
    // onViewCreated observes.
    val alertListViewModel: AlertListViewModel by viewModel()

    val alertClearAllViewModel: AlertClearAllViewModel by viewModel()

    // Filled in onAttach from the arguments; every request sends cloudId, while controllerNumber
    // only appears in the screen title.
    private var cloudId: String? = null
    private var controllerNumber: String? = null
    // Request to repeat once the user has logged in again
    private var alertApiMode: AlertApiMode? = null
    // The alert whose delete was requested, kept so that onLoginSuccess resends the same alertID;
    // it is null for a clear-all.
    private var alertModel: AlertModel? = null

    companion object {
        private const val CLOUD_ID = "cloud_id"
        private const val CONTROLLER_NUMBER = "controller_number"

        /**
         * Putting both values in the arguments Bundle means they are read again in onAttach
         * whenever the fragment is attached, including after it is recreated.
         */
        fun newInstance(cloudId: String, controllerNumber: String): AlertListFragment {
            val args = Bundle()
            args.putSerializable(CLOUD_ID, cloudId)
            args.putString(CONTROLLER_NUMBER, controllerNumber)
            val fragment = AlertListFragment()
            fragment.arguments = args
            return fragment
        }
    }
    // A missing argument key leaves the matching field null.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getString(CLOUD_ID)?.let { cloudId = it }
        arguments?.getString(CONTROLLER_NUMBER)?.let { controllerNumber = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not invoked and the clear-all action never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.alert_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_clearall -> {
                showLoading()
                // Set before the request, as in onDeleteClicked, so a re-login repeats the clear;
                // no alert ID means all of them.
                alertApiMode = AlertApiMode.CLEAR_ALERT
                alertModel = null
                alertClearAllViewModel.clearAlertList(cloudId ?: "")
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_list,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.setScreenTitle("Alerts (${controllerNumber})")
        showToolbar()
        showLoading()

        // Both observers are registered before the first request, so its result is handled once
        // delivered.
        observe(alertListViewModel.alertListLiveData) {
            alertList(it)
        }

        observe(alertClearAllViewModel.clearAlertLiveData) {
            clearAlert(it)
        }
        // The mode is set before each list request so that an AUTHENTICATE reply can be repeated
        // after login.
        alertApiMode = AlertApiMode.ALERT_LIST
        alertListViewModel?.getAlertList(cloudId?: "")

        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // A pull does not call showLoading; alertList stops the refresh spinner when the result
        // arrives.
        swipeRefresh?.setOnRefreshListener()
        {
            alertApiMode = AlertApiMode.ALERT_LIST
            alertListViewModel?.getAlertList(cloudId ?: "")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the adapter must exist before alertList first assigns to
        // it.
        initRecyclerView()
    }

    private fun initRecyclerView()
    {
        // The default vertical orientation is also used for the divider lines between rows.
        linearLayoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = linearLayoutManager
        alertListAdapter = AlertListAdapter(arrayListOf(), context, this)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = alertListAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.let {
            val dividerItemDecoration =
                DividerItemDecoration(it.context, linearLayoutManager.orientation)
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(dividerItemDecoration)
        }
    }

    private fun alertList(resultState: ResultState<AlertResponseModel>)
    {
        // Every outcome first stops both the refresh spinner and the loading indicator, and only
        // then branches.
        val swipeRefresh = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh!!.isRefreshing = false
        hideLoading()
        when (resultState) {
            is ResultState.Success ->
            {
                when
                {
                    resultState.data.actionStatus == ActionStatus.SUCCESS ->
                    {
                        alertApiMode = null
                        // A null alertList clears the rows, and the empty view then shows "No
                        // alerts available." Any non-empty list hides the empty view.
                        alertListAdapter.alertList = resultState.data.alertList ?: arrayListOf()
                        alertListAdapter.notifyDataSetChanged()

                        val emptyAlertStatus = resultState.data.alertList == null || resultState.data.alertList!!.isEmpty()
                        handleEmptyView("No alerts available.", emptyAlertStatus)
                    }
                    resultState.data.actionStatus == ActionStatus.AUTHENTICATE ->
                    {
                        reLogin()
                    }
                    // This branch leaves alertApiMode set to ALERT_LIST, so a later onLoginSuccess
                    // would still repeat the list request.
                    resultState.data.actionStatus == ActionStatus.UPGRADEAPP ->
                    {
                        forceUpdate()
                    }
                    // The cast below requires the host to be a BaseActivity, otherwise it throws
                    // ClassCastException.
                    resultState.data.actionStatus == ActionStatus.MAINTENANCE ->
                    {
                        alertApiMode = null
                        handleEmptyView("The app communication server is temporarily down for maintenance.  Please try again later.", true)

                        // On maintenance the user is logged out and sent to the login screen after
                        // the message is set.
                        logoutViewModel?.logout()
                        (activity as BaseActivity).showLoginScreen()
                    }
                    resultState.data.actionStatus == ActionStatus.TIMEOUT ->
                    {
                        alertApiMode = null
                        handleEmptyView("The connection has timed out. Please try again after some time.", true)
                    }
                    else ->
                    {
                        alertApiMode = null
                        handleEmptyView("Something went wrong. Swipe down to refresh.", true)
                    }
                }
            }
            is ResultState.Error ->
            {
                // A failed request clears the mode, so a later login does not repeat it.
                alertApiMode = null
                handleEmptyView("Something went wrong. Swipe down to refresh", true)
            }
            else -> {}
        }
    }

    private fun clearAlert(resultState: ResultState<ApiStatusResponse>)
    {
        when (resultState) {
            is ResultState.Success ->
            {
                when
                {
                    // The loading indicator is left showing here; the reload's result in alertList
                    // hides it.
                    resultState.data.actionStatus == ActionStatus.SUCCESS ->
                    {
                        // Switching the mode to ALERT_LIST means that if the reload needs a login,
                        // onLoginSuccess repeats the reload rather than the clear.
                        alertApiMode = AlertApiMode.ALERT_LIST
                        Toast.makeText(activity,"Alert(s) cleared successfully.", Toast.LENGTH_SHORT
                        ).show()
                        alertListViewModel.getAlertList(cloudId ?: "")
                    }
                    resultState.data.actionStatus == ActionStatus.AUTHENTICATE ->
                    {
                        // The mode stays CLEAR_ALERT, and alertModel still holds the target, so
                        // the same clear is sent after login.
                        hideLoading()
                        reLogin()
                    }
                    resultState.data.actionStatus == ActionStatus.MAINTENANCE ->
                    {
                        alertApiMode = null
                        handleEmptyView("The app communication server is temporarily down for maintenance.  Please try again later.", true)

                        logoutViewModel?.logout()
                        (activity as BaseActivity).showLoginScreen()
                    }
                    resultState.data.actionStatus == ActionStatus.TIMEOUT ->
                    {
                        alertApiMode = null
                        hideLoading()
                        handleEmptyView("The connection has timed out. Please try again after some time.", true)
                    }
                    else ->
                    {
                        alertApiMode = null
                        hideLoading()
                        Toast.makeText(activity, "Please select at leas one station for watering.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            is ResultState.Error ->
            {
                alertApiMode = null
                hideLoading()
                Toast.makeText(activity, "Please select at leas one station for watering.", Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    // Hiding only changes visibility; the previous message stays in emptyTextView until the next
    // call with show set to true.
    fun handleEmptyView(message: String, show: Boolean) {
        if(show) {
            view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.emptyTextView)?.text = message
        } else {
            view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.GONE
        }
    }

    override fun onItemClick(item: AlertModel?)
    {
        // Builds the message from alertTypeExpanded, then a blank line, then one line for each
        // additional list. For example, "Low flow" with one entry described "Stations" gives "Low
        // flow", a blank line and "Stations: " followed by that entry's list.
        context?.let { ctx ->
            val mView = LayoutInflater.from(ctx).inflate(R.layout.layout_dialog_textview, null)
            val mTxtMsg: TextView = mView.findViewById(R.id.textmsg)
            var typeExpanded = ""
            // A null item or a null alertTypeExpanded leaves the text empty, but the dialog is
            // still shown.
            item?.let { it.alertTypeExpanded?.let { expandedText -> typeExpanded = expandedText } }

            item?.let{ it.additionalLists?.let { lists ->
                if (lists.size > 0) {
                    typeExpanded += "\n"
                    lists.map {
                        typeExpanded += "\n${it.description}: ${it.list}"
                    }
                }
            } }

            mTxtMsg.text = typeExpanded

            val builder = AlertDialog.Builder(ctx)
            builder.setTitle("Alert")
            builder.setView(mView)
            // The button has no listener, so tapping it only dismisses the dialog.
            builder.setPositiveButton("Cancel", null)

            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    override fun onDeleteClicked(item: AlertModel?)
    {
        showLoading()
        // The mode and alertModel are stored before the request so that an AUTHENTICATE reply can
        // resend the same delete.
        alertApiMode = AlertApiMode.CLEAR_ALERT
        alertModel = item
        alertClearAllViewModel.clearAlertList(cloudId ?: "", item?.alertID)
    }

    override fun onLoginSuccess()
    {
        // A null mode means the last request already finished. Every outcome except AUTHENTICATE
        // clears the mode (a cleared alert sets it to the reload it sends), so only a request that
        // was cut short by the login is repeated.
        alertApiMode?.let { apiMode ->
            when(apiMode) {
                AlertApiMode.CLEAR_ALERT -> {
                    // Reuses the alertID saved by onDeleteClicked; a clear-all stored a null
                    // alertModel, so this again sends no alertID.
                    alertClearAllViewModel.clearAlertList(cloudId ?: "", alertModel?.alertID)
                }
                AlertApiMode.ALERT_LIST -> {
                    alertListViewModel?.getAlertList(cloudId ?: "")
                }
                else -> {}
            }
        }
    }

    // This screen takes no action on controller status results or notification responses; both
    // overrides have empty bodies.
    override fun onControllerStatusUpdate(resultState: ResultState<ControllerStatusModel>) {}

    override fun processNotificationResponse(controllerStatusModel: ControllerStatusModel) {}
}
