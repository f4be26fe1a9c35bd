/*
 * Walks through the app's screens once under Robolectric: splash, then login with the demo
 * account, then the landing page. After each screen it prints the visible texts. AppRule starts
 * the API server and saves its base URL before the test runs. The steps must follow the order of
 * navigation, because each later activity is built from the intent that the activity before it
 * started.
 */
package com.prisafen.presentation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisafen.presentation.ui.controllers.ControllerListFragment
import com.prisafen.presentation.ui.landingPage.LandingPageActivity
import com.prisafen.presentation.ui.login.LoginActivity
import com.prisafen.presentation.ui.splash.SplashActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of a run of the app here: starts the stand-in API server, points the app's
 * base-URL setting at it, starts SplashActivity through RainMasterApplication and prints what each
 * screen shows on the way to the controller list. Run: see README.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    /**
     * Before the test body runs, the rule starts the server and saves its base URL, so the first
     * request the app makes already goes to that server. After the test, the rule stops the server
     * and Koin.
     */
    @get:Rule val app = AppRule()

    @Test
    fun run() {
        val splash = app.launch(SplashActivity::class.java).get()
        show(splash)
        // Moves the main looper's clock forward 2100 ms so that delayed work posted within that
        // time runs. By then the splash must have started its next activity, because the next line
        // reads that intent.
        app.idleFor(2100)
        // nextStartedActivity removes the intent from the shadow's queue, so each started intent
        // can be read only once.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        show(login)
        // These credentials match the account that AppRule.signIn uses against the same server.
        login.findViewById<EditText>(R.id.usernameTextView).setText("demo")
        login.findViewById<EditText>(R.id.passwordTextView).setText("demo1234")
        login.findViewById<View>(R.id.loginButton).performClick()
        // The intent is stored in started as a side effect, because reading it from the shadow
        // consumes it. The lambda returns true once an intent has been read, which ends the wait.
        app.waitFor { shadowOf(login).nextStartedActivity?.let { started = it } != null }
        val landing = Robolectric.buildActivity(LandingPageActivity::class.java, started).setup().get()
        // single() throws unless the landing page holds exactly one ControllerListFragment.
        val controllers = landing.supportFragmentManager.fragments.filterIsInstance<ControllerListFragment>().single()
        // waitFor gives up after 10 s, and its result is not checked here, so the landing page is
        // printed either way, with or without rows.
        app.waitFor { (controllers.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) > 0 }
        show(landing)
    }

    /**
     * Holds the intent that the login screen started, because the wait loop can read that intent
     * only once.
     */
    private var started: android.content.Intent? = null

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("  $it") }
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE (INVISIBLE or GONE)
     * hides its whole subtree. EditText and Button subclass TextView, so their texts are printed
     * too. Blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
