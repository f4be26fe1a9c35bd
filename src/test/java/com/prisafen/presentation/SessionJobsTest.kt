/*
 * Drives LandingPageActivity and ControllerDetailsActivity under Robolectric after a sign-in on
 * the login screen. It then changes what the server answers and checks the app's reaction. When
 * sessions are expired, the app must log in again and end up with a new token. When MAINTENANCE or
 * UPGRADEAPP is forced, the token must be emptied and the app must go to LoginActivity or to the
 * store page. Every activity built here is torn down after the test, and the renewal order is also
 * checked against a MockWebServer that records each request.
 */
package com.prisafen.presentation

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisafen.presentation.ui.controllers.ControllerListFragment
import com.prisafen.presentation.ui.details.ControllerDetailsActivity
import com.prisafen.presentation.ui.landingPage.LandingPageActivity
import com.prisafen.presentation.ui.login.LoginActivity
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Session renewal, and maintenance and upgrade, on both activities. Each test logs
 * in on the login screen first, as a user does before reaching these screens.
 */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {
    /**
     * Supplies what the tests reach outside the activities: the context, the stored credentials in
     * auth, the server handle, launching and the polling waitFor.
     */
    @get:Rule val app = AppRule()

    /**
     * Compared exactly, including the two spaces after the first sentence.
     */
    private val maintenance = "The app communication server is temporarily down for maintenance.  Please try again later."
    private val opened = ArrayList<ActivityController<out Activity>>()

    /** Their timers poll from background threads: stop them before the next test. */
    @After
    fun destroyActivities() = opened.forEach { it.pause().stop().destroy() }

    /** Logs in as demo on the login screen and returns the session token it stored. */
    private fun signIn(): String {
        val login = app.logInOnScreen("demo", "demo1234")
        assertEquals(LandingPageActivity::class.java.name, login.startedNow()?.component?.className)
        return token()
    }

    /**
     * The double-bang throws when no token is stored at all, so the logout checks, which compare
     * with an empty string, require the token to be emptied rather than removed.
     */
    private fun token() = app.auth.getAuthToken()!!.decodeToString()

    private fun landing() = app.launch(LandingPageActivity::class.java).also { opened.add(it) }.get()

    /**
     * Builds the screen as a row tap would, with one controller's extras; setup takes it through
     * create, start and resume before it is returned.
     */
    private fun details(pushNotifications: Int) = Robolectric.buildActivity(
        ControllerDetailsActivity::class.java,
        Intent(app.context, ControllerDetailsActivity::class.java)
            .putExtra(ControllerDetailsActivity.CLOUD_ID, "RM-100234")
            .putExtra(ControllerDetailsActivity.ONLINE_STATUS, true)
            .putExtra(ControllerDetailsActivity.CONTROLLER_ID, "DX3-0017")
            .putExtra(ControllerDetailsActivity.PUSH_NOTIFICATION, pushNotifications)
    ).setup().also { opened.add(it) }.get()

    /**
     * Gives zero when the view has no such list or the list has no adapter yet, so waitFor can
     * poll it before the list exists.
     */
    private fun View.rows() = findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0

    /** The Controllers tab (the Weather tab has a recyclerView too). */
    private fun LandingPageActivity.listView() =
        supportFragmentManager.fragments.filterIsInstance<ControllerListFragment>().single().requireView()

    /**
     * single throws unless exactly one ControllerListFragment is attached; this text view carries
     * both the empty-list message and the maintenance message.
     */
    private fun LandingPageActivity.emptyText() = listView().findViewById<TextView>(R.id.emptyTextView).text.toString()

    /**
     * Peeking leaves the recorded start in place while polling, and only then is it taken. Null
     * means the wait ran out, which the callers' assertEquals reports.
     */
    private fun Activity.startedNow(): Intent? =
        if (app.waitFor { shadowOf(this).peekNextStartedActivity() != null }) shadowOf(this).nextStartedActivity else null

    private fun assertLoggedOutToLogin(activity: Activity) {
        assertEquals(LoginActivity::class.java.name, activity.startedNow()?.component?.className)
        assertTrue(activity.isFinishing)
        assertEquals("", token())
    }

    private fun assertLoggedOutToStore(activity: Activity) {
        val store = activity.startedNow()
        assertEquals(Intent.ACTION_VIEW, store?.action)
        assertEquals("market://details?id=${activity.packageName}", store?.dataString)
        assertEquals("", token())
    }

    // 19: session renewal

    @Test
    fun controllerListAnsweredAuthenticateLogsInAgainAndLoadsTheList() {
        val first = signIn()
        // Expiring sessions after sign-in leaves the app holding a token the server no longer
        // accepts, so the list's first request is turned away.
        app.server!!.expireSessions()
        val landing = landing()
        // Three rows can only come from an accepted request, so the list was loaded with a new
        // token.
        assertTrue(app.waitFor { landing.listView().rows() == 3 })
        assertNotEquals(first, token())
    }

    @Test
    fun controllerDetailsAnsweredAuthenticateLogsInAgainAndRefreshes() {
        val first = signIn()
        app.server!!.expireSessions()
        // Push notifications on: the status poll repeats only after 290 s, so the rows can only
        // come from the request sent again after the re-login.
        val details = details(pushNotifications = 1)
        // The whole window is searched because this screen has no fragment to look in; any row
        // count above zero will do.
        assertTrue(app.waitFor { details.window.decorView.rows() > 0 })
        assertNotEquals(first, token())
    }

    @Test
    fun reLoginUsesStoredCredentialsThenSendsThePendingRequestWithTheNewToken() {
        // Filled on the mock server's dispatch threads and read on the test thread, hence the
        // synchronized wrappers.
        val calls = Collections.synchronizedList(ArrayList<String>())
        val valid = Collections.synchronizedSet(HashSet<String>())
        val issued = AtomicInteger()
        val web = MockWebServer()
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // A POST to /remote/api/Controllers is logged as "Controllers" followed by a space
                // and its JSON body.
                val call = request.path!!.substringAfterLast('/') + " " + request.body.readUtf8()
                calls.add(call)
                // Authenticate succeeds whatever the credentials. Any other call succeeds with an
                // empty list only if its body holds an accepted token in quotes, and otherwise
                // answers AUTHENTICATE.
                val body = if (call.startsWith("Authenticate")) {
                    // Tokens are numbered in order: token-1 for the sign-in and token-2 for the
                    // re-login.
                    val token = "token-${issued.incrementAndGet()}".also { valid.add(it) }
                    """{"ActionStatus":"SUCCESS","FailReason":"","AuthenticationToken":"$token","ConnectionID":"CN-1",
                        "APIVersion":"1.0","UserFullName":"Dana Demo","UserEmail":"dana.demo@example.com"}"""
                } else if (valid.any { call.contains("\"$it\"") }) {
                    """{"ActionStatus":"SUCCESS","Controllers":[]}"""
                } else {
                    """{"ActionStatus":"AUTHENTICATE","Controllers":[]}"""
                }
                return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
            }
        }
        web.start()
        try {
            // Set before sign-in, so the sign-in also goes to the mock server and its token is one
            // the mock knows.
            app.auth.saveBaseUrl(web.url("/remote/").toString())
            val expired = signIn()
            // Revoking token-1 makes the landing page's first Controllers call answer
            // AUTHENTICATE. Clearing calls drops the sign-in, so seen starts with the landing
            // page's traffic.
            valid.clear()
            calls.clear()
            val landing = landing()
            assertTrue(app.waitFor { landing.emptyText() == "No controller available." })

            // Iterating a synchronized list needs its lock held while dispatch threads may still
            // append.
            val seen = synchronized(calls) { calls.toList() }
            val relogin = seen.indexOfFirst { it.startsWith("Authenticate") }
            // Greater than zero, not just found: at least one call must come before the re-login.
            // On failure the message prints seen.
            assertTrue(seen.toString(), relogin > 0)
            // The exact JSON fragment, including key order and the absence of spaces, shows that
            // the credentials stored at sign-in were sent again.
            assertTrue(seen[relogin].contains("\"UserName\":\"demo\",\"UserPassword\":\"demo1234\""))
            assertTrue(seen.take(relogin).all { it.startsWith("Controllers") && it.contains("\"$expired\"") })
            // The refused list request went out again, carrying the token now stored.
            assertTrue(seen.drop(relogin + 1).any { it.startsWith("Controllers") && it.contains("\"${token()}\"") })
            assertNotEquals(expired, token())
        } finally {
            web.shutdown()
        }
    }

    // 20: maintenance and upgrade

    @Test
    fun maintenanceOnTheControllerListLogsOutToTheLoginScreen() {
        signIn()
        // Set only after sign-in, so the login is answered normally and the landing page's call
        // gets MAINTENANCE.
        app.server!!.forcedStatus = "MAINTENANCE"
        val landing = landing()
        assertLoggedOutToLogin(landing)
        assertEquals(maintenance, landing.emptyText())
    }

    @Test
    fun maintenanceOnControllerDetailsLogsOutToTheLoginScreen() {
        signIn()
        app.server!!.forcedStatus = "MAINTENANCE"
        assertLoggedOutToLogin(details(pushNotifications = 0))
        assertTrue(ShadowToast.showedToast(maintenance))
    }

    @Test
    fun upgradeAppOnTheControllerListLogsOutAndOpensTheStorePage() {
        signIn()
        app.server!!.forcedStatus = "UPGRADEAPP"
        assertLoggedOutToStore(landing())
    }

    @Test
    fun upgradeAppOnControllerDetailsLogsOutAndOpensTheStorePage() {
        signIn()
        app.server!!.forcedStatus = "UPGRADEAPP"
        assertLoggedOutToStore(details(pushNotifications = 0))
    }
}
