/*
 * Shows one controller's details and keeps them fresh by polling. Once the Firebase messaging
 * token arrives, a Timer repeatedly asks the view model for the controller status, and every
 * result the view model emits is handed to each BaseFragment on screen. Status also arrives
 * through local "Notification" broadcasts, whose JSON message is parsed and passed to the same
 * fragments. The executingRequest flag is set by the timer and cleared by the observer, so at most
 * one timed request is outstanding. onDestroy cancels the timer and unregisters the receiver.
 */
package com.prisafen.presentation.ui.details

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.presentation.R
import com.prisafen.presentation.base.BaseActivity
import com.prisafen.presentation.base.BaseFragment
import com.prisafen.presentation.ui.login.LoginActivity
import java.util.Timer
import java.util.TimerTask
import org.koin.androidx.viewmodel.ext.android.viewModel

class ControllerDetailsActivity : BaseActivity(), LifecycleOwner {

    val controllerDetailViewModel : ControllerDetailViewModel by viewModel()

    private var timer: Timer? = null
    var fcmToken: String = ""
    var cloudId: String? = null

    /**
     * Written on the timer thread and on the main thread, hence volatile.
     */
    @Volatile var executingRequest : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setScreenTitle("ProMax\u2122 Connect")

        findViewById<ImageButton>(R.id.image_back_button).setOnClickListener {
            onBackPressed()
        }

        // Any emitted result, success or not, clears the flag so the next timer tick may send
        // again.
        controllerDetailViewModel.controllerListLiveData.observe(this, Observer {
            executingRequest = false
            controllerDetails(it)
        })

        cloudId = intent.getStringExtra(CLOUD_ID)
        val onlineStatus = intent.getBooleanExtra(ONLINE_STATUS, false)
        val controllerId =  intent.getStringExtra(CONTROLLER_ID)
        // A value above zero selects the long subscription mode used by both the timer and the
        // refresh calls.
        pushNotification = intent.getIntExtra(PUSH_NOTIFICATION, 0)

        val fragment = ControllerDetailsFragment.newInstance(
            cloudId = cloudId ?: "",
            isOnline = onlineStatus,
            controllerId = controllerId ?: ""
        )
        add(fragment)

        getFCMAccessToken()

        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, IntentFilter("Notification"))
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.visibility = View.GONE
   }

    /**
     * Initialised at construction, before onCreate runs, so the value read from the intent is not
     * overwritten.
     */
    var pushNotification = 0
    private fun getFCMAccessToken() {

        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener {
            if (!it.isSuccessful) {
                Log.w("FCM TOKEN: ", "Fetching FCM registration token failed", it.exception)
                return@OnCompleteListener
            }

            fcmToken = it.result.toString()
            Log.d("FCM TOKEN: ", fcmToken)
            // A screen already left starts no polling: its onDestroy has run and would not stop it.
            if (isDestroyed) return@OnCompleteListener

            timer = Timer()

            // With pushNotification set, ticks come every 290000 ms (290 s) and each asks for a
            // 290-second subscription; otherwise ticks come every 5 s and ask for 0 seconds.
            val period : Long = if(pushNotification > 0) 290000 else 5000
            val task = object : TimerTask() {
                override fun run() {
                    // A tick whose previous request has not answered yet is skipped, so slow
                    // responses do not pile up.
                    if(!executingRequest) {
                        // Set before the request, so a quick answer that clears it is not undone.
                        executingRequest = true
                        controllerDetailViewModel.getControllerDetail(cloudId ?: "", fcmToken, if(pushNotification > 0) 290 else 0 )
                    }
                }
            }
            // A delay of 0 makes the first request go out at once.
            timer?.scheduleAtFixedRate(task, 0L, period)

        })
    }

    /**
     * Does nothing until the token has arrived, since every request carries it.
     */
    fun refreshControllerStatus()  {
        if(fcmToken.isNotEmpty()) {
            controllerDetailViewModel?.getControllerDetail(cloudId ?: "", fcmToken, if(pushNotification > 0) 290 else 0)
        }
    }

    override fun onReLoginSuccess() {
        refreshControllerStatus()
    }

    override fun showLoginScreen() {
        startActivity(Intent(this@ControllerDetailsActivity, LoginActivity::class.java))
        this@ControllerDetailsActivity.finish()
    }


    /**
     * Parses the broadcast's Message extra as a ControllerStatusModel and gives it to each
     * BaseFragment.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // Get extra data included in the Intent
            val message = intent.getStringExtra("Message")

            for (fragment in supportFragmentManager.fragments) {
                if (fragment is BaseFragment) {
                    fragment.processNotificationResponse(controllerDetailViewModel.processPushNotificationResponse(message))
                }
            }
        }
    }

    private fun controllerDetails(
        resultState: ResultState<ControllerStatusModel>
    ) {
        // Every BaseFragment currently added gets the result; other fragments are passed over.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is BaseFragment) {
                fragment.onControllerStatusUpdate(
                    resultState = resultState
                )
            }
        }
    }

    companion object {
        val CLOUD_ID = "cloud_id"
        val ONLINE_STATUS = "online_status"
        val CONTROLLER_ID = "controller_id"
        val PUSH_NOTIFICATION = "push_notification"
    }

    override fun getNavControllerId(): Int {
        return R.id.layout_container
    }

    override fun onBackPressed() {
        // On the last back-stack entry, a request with zero subscription seconds is sent before
        // the activity closes. Deeper entries pop instead, and the fragments refresh their titles.
        if (supportFragmentManager.backStackEntryCount == 1) {
            if(fcmToken.isNotEmpty()) {
                controllerDetailViewModel?.getControllerDetail(cloudId ?: "", fcmToken, 0)
            }
            finish()
        } else {
            super.onBackPressed()
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is BaseFragment) {
                    fragment.updateTitle()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the polling timer, whose own thread would otherwise keep firing ticks after the
        // screen is gone.
        timer?.cancel()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }
}
