/*
 * Shows a fixed list of sixteen programs for one controller and lets the user start or stop one
 * through a three-button dialog. Tapping a row records the program and its 1-based number. The
 * dialog's Start or Stop then sets programApiMode and calls the view model, and the LiveData
 * result comes back through startStopProgram. programApiMode marks a pending request: it picks the
 * success message and running flag, survives a re-login so onLoginSuccess can resend, and causes
 * controller status updates to be skipped while set. Running flags come from the arguments at
 * first and later from status and notification responses.
 */
package com.prisafen.presentation.ui.program

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.domain.model.controllers.ProgramState
import com.prisafen.domain.model.controllers.ProgramsRunning
import com.prisafen.presentation.R
import com.prisafen.presentation.base.BaseActivity
import com.prisafen.presentation.base.BaseFragment
import com.prisafen.presentation.common.extension.observe
import com.prisafen.presentation.ui.alertDialog.AlertDialogButtonClickListener
import com.prisafen.presentation.ui.alertDialog.AlertDialogFragment
import com.prisafen.presentation.ui.alertDialog.AlertDialogMode
import com.prisafen.presentation.ui.details.ControllerDetailsActivity
import com.prisafen.presentation.ui.program.adapter.OnItemClickListener
import com.prisafen.presentation.ui.program.adapter.ProgramListAdapter
import com.prisafen.presentation.ui.program.model.Program
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProgramListFragment : BaseFragment(),
    OnItemClickListener,
    AlertDialogButtonClickListener {

    companion object {
        /**
         * Packs the cloud id, controller number and running programs into the arguments that
         * onAttach reads back; the running list is stored with putSerializable.
         */
        fun newInstance(
            cloudId: String,
            controllerNumber: String,
            programsRunning: ArrayList<ProgramsRunning>
        ): ProgramListFragment {

            val args = Bundle()
            args.putSerializable(CLOUD_ID, cloudId)
            args.putString(CONTROLLER_NUMBER, controllerNumber)
            args.putSerializable(PROGRAM_RUNNING, programsRunning)

            val fragment = ProgramListFragment()
            fragment.arguments = args
            return fragment
        }
        private const val CLOUD_ID = "cloud_id"
        private const val CONTROLLER_NUMBER = "controller_number"
        private const val PROGRAM_RUNNING = "program_running"
    }

    private lateinit var programListAdapter: ProgramListAdapter
    val programListViewModel by viewModel<ProgramListViewModel>()
    /**
     * Set when Start or Stop is chosen; success, timeout, other statuses and errors reset it to
     * null, but an AUTHENTICATE result keeps it so the same request can be resent after login.
     */
    var programApiMode:ProgramApiMode? = null
    private var runningProgram = ArrayList<ProgramsRunning>()
    /**
     * The same Program object held in the adapter's list, so setting isRunning on it changes that
     * row once the adapter is notified.
     */
    private var currentProgram:Program? = null
    private var cloudId: String? = null
    private var controllerNumber: String? = null
    /**
     * 1-based program number sent to the view model; it stays -1 until a row is tapped.
     */
    private var currentProgramPosition: Int = -1
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Arguments are copied once, on attach; a missing key leaves the field at its default.
        arguments?.getString(CLOUD_ID)?.let {
            cloudId = it
        }
        arguments?.getString(CONTROLLER_NUMBER)?.let {
            controllerNumber = it
        }
       arguments?.getSerializable(PROGRAM_RUNNING)?.let {
           // The cast relies on newInstance having stored an ArrayList<ProgramsRunning> under this
           // key.
           runningProgram  = it as ArrayList<ProgramsRunning>
       }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    /**
     * Builds the list once the view exists; pull-to-refresh is switched off, so the list changes
     * only through status and notification responses.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.setScreenTitle("Programs ($controllerNumber)")
        // Each start/stop result from the view model reaches startStopProgram while the view
        // lifecycle is active.
        observe(viewLifecycleOwner, programListViewModel.programListLiveData, ::startStopProgram)
    }

    /**
     * The branch is chosen by the response's ActionStatus; only SUCCESS changes a running flag,
     * and every branch except SUCCESS, UPGRADEAPP and MAINTENANCE resets programApiMode.
     */
    fun startStopProgram(resultState: ResultState<ApiStatusResponse>) {
        if (resultState is ResultState.Success) {

            if (resultState.data.actionStatus == ActionStatus.SUCCESS) {
                when(programApiMode){
                    ProgramApiMode.PROGRAM_STOP -> {
                        Toast.makeText(activity,"Program successfully Stopped.", Toast.LENGTH_SHORT).show()
                        currentProgram?.isRunning = false
                    }
                    ProgramApiMode.PROGRAM_START ->{
                        Toast.makeText(activity,"Program successfully started.", Toast.LENGTH_SHORT).show()
                        currentProgram?.isRunning = true
                    }
                    else -> {}
                }
                // The whole list is redrawn because only a field of the shared Program changed,
                // not the list itself.
                programListAdapter.notifyDataSetChanged()
                (activity as ControllerDetailsActivity).refreshControllerStatus()
                // Reset only after the refresh is requested; from here on,
                // onControllerStatusUpdate processes status results again.
                programApiMode = null
            } else if (resultState.data.actionStatus == ActionStatus.AUTHENTICATE) {
                // programApiMode is left set so onLoginSuccess can repeat the same start or stop.
                hideLoading()
                reLogin()
            } else if(resultState.data.actionStatus == ActionStatus.UPGRADEAPP){
                forceUpdate()
            }else if(resultState.data.actionStatus == ActionStatus.MAINTENANCE){
                hideLoading()
                Toast.makeText(activity,"The app communication server is temporarily down for maintenance.  Please try again later.",Toast.LENGTH_SHORT).show()
                // With a null logoutViewModel, the login screen is still shown.
                logoutViewModel?.logout()
                (activity as BaseActivity).showLoginScreen()
            }else if (resultState.data.actionStatus == ActionStatus.TIMEOUT) {
                hideLoading()
                programApiMode = null
                Toast.makeText(activity,"The connection has timed out. Please try again after some time.",Toast.LENGTH_SHORT).show()
            }else {
                hideLoading()
                programApiMode = null
                Toast.makeText(activity,"Please select at leas one station for watering.", Toast.LENGTH_SHORT).show()
            }
        } else if (resultState is ResultState.Error) {
            // An error result is handled like an unrecognised status: loading hidden, mode cleared
            // and the same message shown.
            hideLoading()
            programApiMode = null
            Toast.makeText(activity,"Please select at leas one station for watering.", Toast.LENGTH_SHORT).show()
        }
    }

    fun handleEmptyView(message: String, show: Boolean) {
        if (show) {
            view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.emptyTextView)?.text = message
        } else {
            view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.GONE
        }
    }

    private fun initRecyclerView() {
        linearLayoutManager = LinearLayoutManager(context)
        // Runs after onCreateView, so the view lookups find the inflated layout; the adapter is
        // created only if a context is available.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = linearLayoutManager
        context?.let {
            programListAdapter =
                ProgramListAdapter(context = it, programList = getControllerList(), itemClickListener = this)
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = programListAdapter
        }

        val dividerItemDecoration = DividerItemDecoration(
            requireView().findViewById<RecyclerView>(R.id.recyclerView).context,
            linearLayoutManager.orientation
        )
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(dividerItemDecoration)
    }

    // Builds programs 1 to 16, marking the ones reported as running.
    private fun getControllerList(): ArrayList<Program> {
        val controllerList = ArrayList<Program>()

        // Numbering starts at 1 to match currentProgramPosition; for example, if runningProgram
        // holds programNumber "3", then "Program 3" is marked running, and the loop returns once
        // num reaches 17, after 16 entries.
        var num = 1
        while (true) {
            val controller = Program("Program $num", false)
            for(program in runningProgram){
                // The match is by exact string, so "3" marks Program 3 but "03" marks nothing.
                if(program.programNumber == "$num"){
                    controller.isRunning = true
                }
            }
            controllerList.add(controller)
            num += 1


            if (num > 16) {
                return controllerList
            }
        }
    }

    private fun controllerDetails(resultState: ResultState<ControllerStatusModel>) {
        // Loading is hidden for every result; only SUCCESS and MAINTENANCE act further, and other
        // statuses or errors leave the list as it is.
        hideLoading()

        if (resultState is ResultState.Success) {
            view?.findViewById<LinearLayout>(R.id.parent_layout)?.visibility = View.VISIBLE

            if (resultState.data.actionStatus == ActionStatus.SUCCESS) {
               // A null programsRunning is treated as none running, so all 16 flags come out
               // false.
               processSuccessResponse(resultState.data.programsRunning ?:ArrayList())
            } else if(resultState.data.actionStatus == ActionStatus.MAINTENANCE){
                logoutViewModel?.logout()
                (activity as BaseActivity).showLoginScreen()
            }
        }

    }

    private fun processSuccessResponse(programsRunning:ArrayList<ProgramsRunning>) {
        // The running set is replaced and all 16 rows are rebuilt from it, so flags not in the new
        // set are cleared.
        runningProgram.clear()
        runningProgram = programsRunning
        programListAdapter.programList.clear()
        programListAdapter.programList = getControllerList()
        programListAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(item: Program?, position: Int) {
        currentProgram = item
        // Row positions are 0-based while program numbers start at 1, so position 0 is sent as
        // program 1.
        currentProgramPosition = position + 1
        val alertDialogFragment =
            AlertDialogFragment.newInstance(
                title = "Start/Stop Program?",
                positiveButtonTitle = "Start",
                negativeButtonTitle = "Stop",
                mode = AlertDialogMode.THREE_BUTTON,
                subTitle = item?.name?:""
            )
        val fm = fragmentManager
        if (fm != null) {
            alertDialogFragment.show(fm, "alertDialog")
        }
        // Positive maps to Start and negative to Stop through the two handlers below.
        alertDialogFragment.onAlertDialogButtonClickListener = this
    }

    override fun onPositiveButtonClicked() {
        programApiMode = ProgramApiMode.PROGRAM_START
        showLoading()
        // An empty string is sent if no cloud id was passed in.
        programListViewModel.startStopProgram(cloudId?:"",currentProgramPosition, ProgramState.START)
    }

    override fun onNegativeButtonClicked() {
        programApiMode = ProgramApiMode.PROGRAM_STOP
        showLoading()
        programListViewModel.startStopProgram(cloudId?:"",currentProgramPosition, ProgramState.STOP)
    }

    /**
     * Resends the request that was pending when authentication was required; if no request is
     * pending, nothing is sent.
     */
    override fun onLoginSuccess() {
        (activity as BaseActivity).onReLoginSuccess()
        when(programApiMode){
            ProgramApiMode.PROGRAM_STOP -> {
                programListViewModel?.startStopProgram(cloudId?:"",currentProgramPosition, ProgramState.STOP)
            }
            ProgramApiMode.PROGRAM_START -> {
                programListViewModel?.startStopProgram(cloudId?:"",currentProgramPosition, ProgramState.START)
            }
            else -> {}
        }
    }

    override fun onControllerStatusUpdate(resultState: ResultState<ControllerStatusModel>) {
        // While a start/stop request is pending, status updates are dropped; they are handled
        // again once programApiMode is reset.
        if(programApiMode == null){
            controllerDetails(resultState)
        }
    }

    override fun processNotificationResponse(controllerStatusModel: ControllerStatusModel) {
        controllerStatusModel?.programsRunning?.let{
           // An empty list is ignored, so a notification with no running programs leaves the
           // current flags unchanged.
           if(it.isNotEmpty()){
               processSuccessResponse(it)
           }
        }

    }
}
