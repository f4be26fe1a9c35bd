/*
 * Shows the splash layout, asks SplashViewModel for the stored authentication value, and after a
 * fixed delay opens the login screen when that value is null or empty, or the landing page
 * otherwise. It then finishes itself, and onDestroy clears any start still pending.
 */
package com.prisafen.presentation.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.prisafen.presentation.R
import com.prisafen.presentation.ui.landingPage.HomeScreen
import com.prisafen.presentation.ui.landingPage.LandingPageActivity
import com.prisafen.presentation.ui.login.LoginActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : FragmentActivity(), LifecycleOwner {

    val verifyAuthenticationViewModel : SplashViewModel by viewModel()
    /**
     * Built on the main thread, so the delayed start runs on the main looper.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Each emitted value schedules one delayed start. For example, null or "" leads to
        // LoginActivity after 2000 ms, and any non-empty string leads to LandingPageActivity.
        verifyAuthenticationViewModel.verifyAuthenticationLiveData.observe(this,
            Observer { userAuthentication ->
                scheduleSplashScreen(
                    when{
                        userAuthentication.isNullOrEmpty() -> HomeScreen.LOGIN_SCREEN
                        else -> HomeScreen.HOME_SCREEN

                    }
                )
            })

            // Posts the trigger that makes the observed switchMap start a new check.
            verifyAuthenticationViewModel.verifyAuthentication()
        }

    private fun scheduleSplashScreen(homeScreen: HomeScreen) {

        val splashScreenDuration = getSplashScreenDuration()

        handler.postDelayed(Runnable {

            val intent = when(homeScreen){
                HomeScreen.LOGIN_SCREEN -> {
                    Intent(this@SplashActivity, LoginActivity::class.java)
                }
                HomeScreen.HOME_SCREEN ->{
                    Intent(this@SplashActivity, LandingPageActivity::class.java)
                }
            }

            startActivity(intent)
            // Finishing keeps the splash out of the back stack, so Back from the next screen does
            // not return here.
            finish()


        }, splashScreenDuration)
    }


    // A recreated splash schedules its own start, so this one's pending start is dropped.
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    private fun getSplashScreenDuration(): Long {
        return 2000L
    }
}
