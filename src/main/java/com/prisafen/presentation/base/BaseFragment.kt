/*
 * Base for screens that adds a silent re-login flow, a shared loading dialog and shortcuts to the
 * hosting activity. reLogin asks reLoginViewModel for saved credentials, which arrive at
 * retriveCredentials and start a login. The login result arrives at onReLogin, which calls the
 * subclass's onLoginSuccess only on ActionStatus.SUCCESS. Both observers are bound to
 * viewLifecycleOwner in onViewCreated, so results are delivered only while the view exists.
 * Toolbar and navigation calls are passed on only when the host is a BaseActivity.
 */
package com.prisafen.presentation.base

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ActionStatus
import com.prisafen.domain.model.authentication.LoginResponseModel
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.presentation.R
import com.prisafen.presentation.common.extension.observe
import com.prisafen.presentation.ui.controllers.LogoutViewModel
import com.prisafen.presentation.ui.login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseFragment : Fragment() {
    /**
     * Single dialog reused by showLoading and cancelled by hideLoading; it stays null until the
     * first showLoading.
     */
    private var mProgressDialog: ProgressDialog? = null
    abstract fun processNotificationResponse(controllerStatusModel: ControllerStatusModel)

    open fun updateTitle() {}
    val reLoginViewModel: LoginViewModel by viewModel()
    val logoutViewModel: LogoutViewModel by viewModel()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe(viewLifecycleOwner, reLoginViewModel.loginLiveData, this::onReLogin)
        observe(viewLifecycleOwner, reLoginViewModel.retriveCredentialsLiveData, this::retriveCredentials)
    }

    /**
     * Passes the user name (first) and password (second) to login, together with the app's version
     * name.
     */
    fun retriveCredentials(credentials: Pair<String, String>) {
        credentials.first?.let { userName ->
            credentials.second?.let { password ->
                reLoginViewModel?.login(userName, password, applicationId = "3", getAppVersion())
            }
        }
    }

    fun getAppVersion(): String {
        // Returns an empty version when the fragment is detached from its activity.
        val activity = activity ?: return ""
        val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
        return packageInfo.versionName
    }

    /**
     * Any other action status, and any Error result, is ignored here.
     */
    fun onReLogin(resultState: ResultState<LoginResponseModel>) {
        if (resultState is ResultState.Success) {
            when (resultState.data.actionStatus) {
                ActionStatus.SUCCESS -> {
                    onLoginSuccess()
                }
                else ->{

                }
            }
        } else if (resultState is ResultState.Error) {
        }
    }

    abstract fun onLoginSuccess()

    abstract fun onControllerStatusUpdate(resultState: ResultState<ControllerStatusModel>)

    protected fun showLoading() {
        // Cancels a dialog that is still showing, then shows the same instance again; a new dialog
        // is created only on first use.
        hideLoading()
        mProgressDialog = showProgressDialog(mProgressDialog ?: ProgressDialog(activity))
    }

    protected fun hideLoading() = mProgressDialog?.cancel()

    fun hideToolbar() {
        (activity as? BaseActivity)?.hideToolBar()
    }

    fun showToolbar() {
        (activity as? BaseActivity)?.showToolBar()
    }

    fun add(baseFragment: BaseFragment) {
        (activity as? BaseActivity)?.add(baseFragment)
    }

    fun replace(baseFragment: BaseFragment) {
        (activity as? BaseActivity)?.replace(baseFragment)
    }

    fun reLogin() {
        reLoginViewModel.getCredentials()
    }

    fun forceUpdate() {
        logoutViewModel.logout()
        (activity as? BaseActivity)?.forceUpdate()
    }

    fun clearBackStack() {
        // Pops immediately so each pass sees the updated stack. The range 0..count is inclusive,
        // so with 3 entries the loop runs four times, and popping an empty stack does nothing.
        val count = fragmentManager?.backStackEntryCount
        count?.let {
            for (i in 0..it) {
                fragmentManager?.popBackStackImmediate()
            }
        }
    }

    fun hideKeyboard(){
        val inputMethodManager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the focused view's window token, or a new unattached View when nothing has focus.
        inputMethodManager?.hideSoftInputFromWindow(
            (activity?.currentFocus ?: View(activity)).windowToken, 0
        )
    }
}

/**
 * Shows [progressDialog] transparent, with the progress_dialog layout. BaseFragment and BaseActivity
 * show their loading dialogs through this.
 */
internal fun showProgressDialog(progressDialog: ProgressDialog): ProgressDialog {
    // The dialog is shown before setContentView so that the custom layout replaces the dialog's
    // default content.
    progressDialog.show()
    progressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    progressDialog.setContentView(R.layout.progress_dialog)
    progressDialog.isIndeterminate = true
    // A back press can dismiss the dialog, but touches outside it cannot.
    progressDialog.setCancelable(true)
    progressDialog.setCanceledOnTouchOutside(false)
    return progressDialog
}
