/*
 * Logs in as demo through LoginActivity, builds LandingPageActivity from the intent the login
 * started, and taps a bottom-navigation tab before each check. The Weather test searches by zip,
 * reads the laid-out result rows, and then picks controllers in the spinner dialog. The zip test
 * checks that short zips are rejected and that long ones are cut to five digits. The Profile test
 * checks the account text, the dial and web intents, and logout.
 */
package com.prisafen.presentation

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prisafen.presentation.ui.landingPage.LandingPageActivity
import com.prisafen.presentation.ui.login.LoginActivity
import com.prisafen.presentation.ui.spinnerDialog.SpinnerTextDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WeatherProfileJobsTest {
    @get:Rule val app = AppRule()

    /** Logs in as demo through LoginActivity and opens the landing page on [tab]. */
    private fun landing(tab: Int): LandingPageActivity {
        val login = app.launch(LoginActivity::class.java).get()
        login.findViewById<EditText>(R.id.usernameTextView).setText("demo")
        login.findViewById<EditText>(R.id.passwordTextView).setText("demo1234")
        login.findViewById<View>(R.id.loginButton).click()
        var next: Intent? = null
        // nextStartedActivity removes what it returns, so the intent is captured inside the poll;
        // asking again afterwards would give null.
        assertTrue(app.waitFor { shadowOf(login).nextStartedActivity?.also { next = it } != null })
        // Building from that same intent hands the landing page whatever extras the login put in
        // it.
        val landing = Robolectric.buildActivity(LandingPageActivity::class.java, next).setup().get()
        // The tab is found by its menu item id inside BottomNavigationView and tapped as a view.
        landing.findViewById<BottomNavigationView>(R.id.bottomNavigationView).findViewById<View>(tab).click()
        app.idleFor(0)
        return landing
    }

    private fun LandingPageActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun LandingPageActivity.rows(): List<String> {
        val list = findViewById<View>(R.id.weatherResultView).findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView creates its row views only in layout. measure(0, 0) passes UNSPECIFIED,
        // and a layout 4000 pixels tall is expected to hold all eight weather rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { row ->
            texts(list.getChildAt(row)).joinToString(" ")
        }
    }

    /**
     * Walks depth-first in child order; EditText and Button views count as well, since both are
     * TextViews.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the controller button and, in the picker that opens, the row of [name]. */
    private fun pick(landing: LandingPageActivity, name: String) {
        landing.findViewById<View>(R.id.controllerButton).click()
        var picker: SpinnerTextDialogFragment? = null
        // Polls until the dialog tagged SpinnerDialog is attached and its list holds three items,
        // keeping a reference to it.
        assertTrue(app.waitFor {
            (landing.supportFragmentManager.findFragmentByTag("SpinnerDialog") as? SpinnerTextDialogFragment)
                ?.takeIf { it.isAdded }?.also { picker = it }?.recyclerView?.adapter?.itemCount == 3
        })
        val list = picker!!.recyclerView!!
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Assumes the laid-out rows follow controllerItemList order, so the child at the index of
        // name is that controller's row.
        list.getChildAt(picker!!.controllerItemList.indexOfFirst { it.name == name }).click()
        app.waitFor { !picker!!.isAdded }
    }

    private fun search(landing: LandingPageActivity, zip: String) {
        landing.findViewById<EditText>(R.id.zipcodeTextView).setText(zip)
        landing.findViewById<View>(R.id.searchButton).click()
    }

    @Test
    fun weatherByZipAndByPickedController() {
        val landing = landing(R.id.navigation_weather)
        search(landing, "85004")
        assertTrue(app.waitFor { landing.text(R.id.zipTextView) == "ZipCode: 85004" })
        assertEquals(View.VISIBLE, landing.findViewById<View>(R.id.weatherResultView).visibility)
        val rows = landing.rows()
        assertEquals(8, rows.size)
        // rows is the failure message, so a mismatch prints every row.
        assertTrue(rows.toString(), rows[0].contains("97") && rows[1].contains("Sunny") && rows[7].contains("10 miles"))

        landing.findViewById<EditText>(R.id.zipcodeTextView).setText("")
        pick(landing, "SEN-0042")
        // Picking SEN-0042 must toast this prompt; DX3-0017 then gives weather by its coordinates.
        assertTrue(app.waitForToast("You need to locate this controller"))
        pick(landing, "DX3-0017")
        assertTrue(app.waitFor { landing.text(R.id.zipTextView) == "Lat: 33.4484, Long: -112.074" })
        assertTrue(landing.rows()[1].contains("Clear"))
    }

    @Test
    fun zipMustHaveFiveDigits() {
        val landing = landing(R.id.navigation_weather)
        for (zip in listOf("8", "85", "850", "8500")) {
            // Reset before each length so the toast read below belongs to this search; the zip is
            // the message, naming the length that failed.
            ShadowToast.reset()
            search(landing, zip)
            // The wait's result is not checked; without a toast, the assertEquals after it fails
            // on null.
            app.waitFor { ShadowToast.getLatestToast() != null }
            assertEquals(zip, "Please enter valid ZipCode.", ShadowToast.getTextOfLatestToast())
        }
        // The field holds at most five characters, so a sixth digit is dropped and the zip is searched.
        search(landing, "937215")
        assertTrue(app.waitFor { landing.text(R.id.zipTextView) == "ZipCode: 93721" })
    }

    @Test
    fun profileShowsAccountAndLinksAndLogsOut() {
        val landing = landing(R.id.navigation_profile)
        assertTrue(app.waitFor { landing.text(R.id.connectionIdTextView).isNotEmpty() })
        // The connection id shown must match the one stored at login.
        assertEquals(app.auth.getConnectionKey(), landing.text(R.id.connectionIdTextView))
        assertTrue(app.waitFor { landing.text(R.id.usernameTextView) == "dana.demo@example.com" })
        val version = app.context.packageManager.getPackageInfo(app.context.packageName, 0).versionName
        // Compared exactly as the screen renders it, with the version read from the package
        // manager.
        assertEquals("App Vesrion $version", landing.text(R.id.appVersionTextView))

        val shadow = shadowOf(landing)
        landing.findViewById<View>(R.id.contactUsView).click()
        assertEquals(Intent.ACTION_DIAL, shadow.nextStartedActivity.action)
        landing.findViewById<View>(R.id.visitWebsiteView).click()
        val web = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        // startsWith accepts both http and https.
        assertTrue(web.data!!.scheme!!.startsWith("http"))

        landing.findViewById<View>(R.id.logoutButton).click()
        assertEquals(LoginActivity::class.java.name, shadow.nextStartedActivity.component?.className)
        assertTrue(landing.isFinishing)
        // The elvis lets a removed token pass as well as an emptied one.
        assertEquals("", app.auth.getAuthToken()?.decodeToString() ?: "")
        assertEquals("", app.auth.getConnectionKey())
    }
}
