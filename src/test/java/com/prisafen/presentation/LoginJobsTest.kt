/*
 * Drives the login flow under Robolectric through AppRule, which launches activities, exposes the
 * auth store over the AUTH preferences and holds a server whose reply status can be forced or
 * which can be stopped. logInOnScreen fills the form and taps Login, then each test waits with
 * waitFor or advances time with idleFor before checking the error view, toasts, stored values or
 * the next intent the activity started. Server settings must be made before logInOnScreen, since
 * the click sends the request at once. Stored values are checked both by decoding them through
 * auth and by scanning the raw preference strings for plain text.
 */
package com.prisafen.presentation

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.jakewharton.processphoenix.ProcessPhoenix
import com.prisafen.presentation.ui.landingPage.LandingPageActivity
import com.prisafen.presentation.ui.login.LoginActivity
import com.prisafen.presentation.ui.splash.SplashActivity
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Opens the login screen, fills it in and taps Login. */
fun AppRule.logInOnScreen(user: String, password: String, remember: Boolean = false): LoginActivity {
    // get() yields the launched LoginActivity, whose form views the next lines fill before any
    // click.
    val login = launch(LoginActivity::class.java).get()
    login.findViewById<EditText>(R.id.usernameTextView).setText(user)
    login.findViewById<EditText>(R.id.passwordTextView).setText(password)
    // Remember me is a toggle changed by clicking, so it is clicked only when asked; by default
    // the box keeps whatever state the screen starts with.
    if (remember) login.findViewById<View>(R.id.rememberMeTextview).click()
    // Returns right after the click, so callers must wait for the asynchronous outcome themselves.
    login.findViewById<View>(R.id.loginButton).click()
    return login
}

/** Start and route, log in, remember me, server picker, version and support line. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * Supplies context, auth, server, launch, waitFor and idleFor to every test here.
     */
    @get:Rule val app = AppRule()

    /**
     * A getter, so each access reads the preferences again and sees writes made since the last
     * read.
     */
    private val prefs get() = app.context.getSharedPreferences("AUTH", Context.MODE_PRIVATE)

    private fun LoginActivity.field(id: Int) = findViewById<TextView>(id)
    private fun LoginActivity.error() = field(R.id.errorTextView)
    /**
     * Peeks without consuming, so repeated calls in one test see the same intent; null means
     * nothing has been started.
     */
    private fun LoginActivity.started(): Intent? = shadowOf(this).peekNextStartedActivity()

    private fun assertLoginError(message: String, login: LoginActivity) {
        // The reply arrives asynchronously, so the test waits for any error text before requiring
        // the exact message, a visible error and no navigation.
        app.waitFor { login.error().text.isNotEmpty() }
        assertEquals(View.VISIBLE, login.error().visibility)
        assertEquals(message, login.error().text.toString())
        assertNull(login.started())
    }

    /**
     * Returns the class the splash routes to, or null, after proving the route fires between 1900
     * and 2100 ms once the authentication check has published a value.
     */
    private fun routeFromSplash(): String? {
        val splash = app.launch(SplashActivity::class.java).get()
        assertTrue(app.waitFor { splash.verifyAuthenticationViewModel.verifyAuthenticationLiveData.value != null })
        // At 1900 ms, just short of two seconds, no activity may have started yet.
        app.idleFor(1900)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        // Another 200 ms passes the two-second mark, by which the splash has started its target
        // and is finishing.
        app.idleFor(200)
        assertTrue(splash.isFinishing)
        // Unlike peek, nextStartedActivity consumes the intent; the safe calls give null if none
        // was started.
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    // 1: start and route

    @Test
    fun splashWithoutTokenOpensLoginAfterTwoSeconds() {
        assertEquals(LoginActivity::class.java.name, routeFromSplash())
    }

    @Test
    fun splashWithStoredTokenOpensLandingPage() {
        // A stored non-empty token is what sends the splash to the landing page instead of login.
        app.auth.saveAuthToken("a-stored-token")
        assertEquals(LandingPageActivity::class.java.name, routeFromSplash())
    }

    @Test
    fun logoutClearsTheTokenSoSplashRoutesToLogin() {
        app.auth.saveAuthToken("a-stored-token")
        app.auth.saveConnectionKey("CN-1")
        // Logout leaves empty values rather than removing them: the token decodes to an empty
        // string and the connection key reads as empty, and the splash still routes to login.
        app.auth.logout()
        assertEquals("", app.auth.getAuthToken()!!.decodeToString())
        assertEquals("", app.auth.getConnectionKey())
        assertEquals(LoginActivity::class.java.name, routeFromSplash())
    }

    // 2: log in

    @Test
    fun emptyUserOrPasswordIsRefusedWithoutACall() {
        // Each pair leaves one field empty; both must be refused locally with the same message.
        for ((user, password) in listOf("" to "demo1234", "demo" to "")) {
            val login = app.logInOnScreen(user, password)
            assertEquals("Please enter valid Username/Password.", login.error().text.toString())
            assertEquals(View.VISIBLE, login.error().visibility)
            // Half a second gives a stray request time to navigate, so a started intent would show
            // here.
            app.idleFor(500)
            assertNull(login.started())
        }
        // Null rather than empty: nothing was ever stored, unlike after logout.
        assertNull(app.auth.getAuthToken())
        assertNull(app.auth.getCredentials())
    }

    @Test
    fun successStoresTokenConnectionIdAndEmailAndOpensLandingPage() {
        // demo/demo1234 is the pair this server accepts.
        val login = app.logInOnScreen("demo", "demo1234")
        assertTrue(app.waitFor { login.started() != null })
        assertEquals(LandingPageActivity::class.java.name, login.started()!!.component?.className)
        assertTrue(ShadowToast.showedToast("Login Successful."))
        assertTrue(login.isFinishing)
        // UUID.fromString throws unless the stored token parses as a UUID, so this line is itself
        // the assertion.
        UUID.fromString(app.auth.getAuthToken()!!.decodeToString()) // the stand-in's session token
        assertTrue(app.auth.getConnectionKey().startsWith("CN-"))
        assertEquals("dana.demo@example.com", app.auth.getEmail()!!.decodeToString())
    }

    @Test
    fun wrongPasswordShowsTheServersFailReason() {
        // The wrong password gets the server's fail reason verbatim, and no token is stored.
        assertLoginError("Invalid username or password.", app.logInOnScreen("demo", "wrong"))
        assertNull(app.auth.getAuthToken())
    }

    @Test
    fun maintenanceShowsItsMessage() {
        // forcedStatus makes the server answer with that status; each status maps to its own
        // screen message in the tests below.
        app.server!!.forcedStatus = "MAINTENANCE"
        assertLoginError(
            "The app communication server is temporarily down for maintenance. Please try again later.",
            app.logInOnScreen("demo", "demo1234")
        )
    }

    @Test
    fun timeoutShowsItsMessage() {
        app.server!!.forcedStatus = "TIMEOUT"
        assertLoginError("The connection has timed out. Please try again later.", app.logInOnScreen("demo", "demo1234"))
    }

    @Test
    fun failShowsSomethingWentWrong() {
        app.server!!.forcedStatus = "FAIL"
        assertLoginError("Something went wrong. Please try again.", app.logInOnScreen("demo", "demo1234"))
    }

    @Test
    fun networkErrorShowsSomethingWentWrong() {
        // Stopping the server fails the request at the network level, which shares its message
        // with FAIL.
        app.server!!.stop()
        assertLoginError("Something went wrong. Please try again.", app.logInOnScreen("demo", "demo1234"))
    }

    @Test
    fun upgradeAppOpensTheStorePage() {
        // UPGRADEAPP opens the store listing for this package instead of showing an error.
        app.server!!.forcedStatus = "UPGRADEAPP"
        val login = app.logInOnScreen("demo", "demo1234")
        assertTrue(app.waitFor { login.started() != null })
        assertEquals(Intent.ACTION_VIEW, login.started()!!.action)
        assertEquals("market://details?id=${login.packageName}", login.started()!!.dataString)
        assertEquals(View.GONE, login.error().visibility)
    }

    // 3: remember me

    @Test
    fun rememberMeStoresCredentialsEncryptedAndFillsThemOnTheNextStart() {
        val first = app.logInOnScreen("demo", "demo1234", remember = true)
        assertTrue(app.waitFor { first.started() != null })
        // User name, password and e-mail all hold "demo": none of it may be stored as plain text.
        assertFalse(prefs.all.values.joinToString().contains("demo"))
        // getCredentials decrypts back to the original pair.
        assertEquals("demo" to "demo1234", app.auth.getCredentials()!!.let { it.first.decodeToString() to it.second.decodeToString() })

        // A fresh LoginActivity loads the remembered pair asynchronously, hence the wait before
        // the fields are read.
        val next = app.launch(LoginActivity::class.java).get()
        assertTrue(app.waitFor { next.field(R.id.usernameTextView).text.toString() == "demo" })
        assertEquals("demo1234", next.field(R.id.passwordTextView).text.toString())
        assertTrue(next.findViewById<CheckedTextView>(R.id.rememberMeTextview).isChecked)
    }

    @Test
    fun withoutRememberMeTheNextStartLeavesTheFieldsEmpty() {
        val first = app.logInOnScreen("demo", "demo1234")
        assertTrue(app.waitFor { first.started() != null })

        val next = app.launch(LoginActivity::class.java).get()
        // Waits for the remember status to load as false, then idles briefly so any late fill
        // would have landed before checking the fields stay empty.
        assertTrue(app.waitFor { next.loginViewModel.retriveRememberStatusLiveData.value == false })
        app.idleFor(100)
        assertEquals("", next.field(R.id.usernameTextView).text.toString())
        assertEquals("", next.field(R.id.passwordTextView).text.toString())
        assertFalse(next.findViewById<CheckedTextView>(R.id.rememberMeTextview).isChecked)
    }

    @Test
    fun credentialsRoundTripEncryptedUnderFreshKeys() {
        val auth = app.auth
        auth.saveCredentials("grower", "grow5678")
        // cred_key changes on every save, so saving the same pair again must store a different
        // key.
        val firstKey = prefs.getString("cred_key", null)
        auth.saveCredentials("grower", "grow5678")
        assertNotEquals(firstKey, prefs.getString("cred_key", null))
        auth.saveAuthToken("token-123")
        auth.saveEmail("gale.grower@example.com")
        val stored = prefs.all.values.joinToString()
        // No part of any secret may appear in the stored values; the plain text doubles as the
        // failure message.
        for (plain in listOf("grow", "token-123", "example.com")) assertFalse(plain, stored.contains(plain))
        val (user, password) = auth.getCredentials()!!
        assertEquals("grower", user.decodeToString())
        assertEquals("grow5678", password.decodeToString())
        assertEquals("token-123", auth.getAuthToken()!!.decodeToString())
        assertEquals("gale.grower@example.com", auth.getEmail()!!.decodeToString())
    }

    // 4: pick a server

    @Test
    fun tenTapsShowTheServerPickerAndAnEntrySavesTheUrlAndRestarts() {
        val login = app.launch(LoginActivity::class.java).get()
        val spinner = login.findViewById<Spinner>(R.id.spinner)
        val layout = login.findViewById<View>(R.id.layout)
        // Nine taps on the background layout leave the spinner hidden; the tenth shows it.
        repeat(9) { layout.click() }
        assertNotEquals(View.VISIBLE, spinner.visibility)
        layout.click()
        assertEquals(View.VISIBLE, spinner.visibility)

        val before = app.auth.getBaseUrl()
        // Entry 1 saves its URL and toasts its name; each check idles 10 ms so the selection
        // listener and the save can run.
        spinner.setSelection(1)
        assertTrue(app.waitFor { app.idleFor(10); login.loginViewModel.saveBaseUrlLiveData.value != null })
        assertTrue(ShadowToast.showedToast("Prod"))
        val saved = app.auth.getBaseUrl()
        assertNotEquals(before, saved)
        assertEquals("https://prod.example/remote/", saved) // the code's own address: saved, never called
        assertNull(login.started())

        // After 500 ms the app restarts through ProcessPhoenix, whose intent carries exactly one
        // restart intent, pointing at the splash.
        app.idleFor(500)
        val rebirth = shadowOf(login).nextStartedActivity
        assertEquals(ProcessPhoenix::class.java.name, rebirth.component?.className)
        val next = rebirth.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single()
        assertEquals(SplashActivity::class.java.name, next.component?.className)
    }

    // 5: version and support line

    @Test
    fun showsVersionAndTheSupportTextDials() {
        val login = app.launch(LoginActivity::class.java).get()
        // The expected text comes from the package manager, so the check holds whatever version
        // the build has.
        val versionName = login.packageManager.getPackageInfo(login.packageName, 0).versionName
        assertEquals(View.VISIBLE, login.field(R.id.versionTextView).visibility)
        assertFalse(versionName.isNullOrBlank())
        assertEquals("Version $versionName", login.field(R.id.versionTextView).text.toString())

        // Tapping the support text starts a dial intent, which fills in the number without
        // calling.
        login.field(R.id.messageTextView).click()
        val dial = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:(555) 555-0100", dial.data.toString())
    }
}
