/*
 * Runs the login screen: it validates the typed username and password, stores the remember-me flag
 * and the credentials, and then asks LoginViewModel to log in. Results come back through LiveData
 * observers registered in onCreate, and onLogin maps each ActionStatus to a navigation step or an
 * error message. On start, the stored remember-me flag is read; if it is true, the stored
 * credentials are requested and filled into the form. Ten taps on the root layout reveal a spinner
 * that saves a new base URL, and saving it restarts the whole process through SplashActivity.
 */
package com.prisafen.presentation.ui.login

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jakewharton.processphoenix.ProcessPhoenix
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ActionStatus
import com.prisafen.domain.model.authentication.LoginResponseModel
import com.prisafen.presentation.R
import com.prisafen.presentation.base.BaseActivity
import com.prisafen.presentation.ui.landingPage.LandingPageActivity
import com.prisafen.presentation.ui.splash.SplashActivity


import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : BaseActivity(), LifecycleOwner, AdapterView.OnItemSelectedListener {
    /**
     * Koin's viewModel delegate is lazy, so the view model is first resolved at the observe calls
     * in onCreate.
     */
    val loginViewModel by viewModel<LoginViewModel>()

    /**
     * Counts taps on the root layout and is never reset, so the spinner is revealed only on
     * exactly the tenth tap.
     */
    private var count: Int = 0
    /**
     * Each of these getters calls findViewById on every access rather than caching the view, so
     * they can only be used after setContentView in onCreate.
     */
    private val layout get() = findViewById<android.widget.LinearLayout>(R.id.layout)
    private val usernameTextView get() = findViewById<android.widget.EditText>(R.id.usernameTextView)
    private val passwordTextView get() = findViewById<android.widget.EditText>(R.id.passwordTextView)
    private val rememberMeTextview get() = findViewById<android.widget.CheckedTextView>(R.id.rememberMeTextview)
    private val errorTextView get() = findViewById<android.widget.TextView>(R.id.errorTextView)
    private val loginButton get() = findViewById<android.widget.Button>(R.id.loginButton)
    private val spinner get() = findViewById<android.widget.Spinner>(R.id.spinner)
    private val messageTextView get() = findViewById<android.widget.TextView>(R.id.messageTextView)
    private val versionTextView get() = findViewById<android.widget.TextView>(R.id.versionTextView)
    private val toolbarLayout get() = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarLayout)
    private val text_screen_title get() = findViewById<android.widget.TextView>(R.id.text_screen_title)
    private val image_back_button get() = findViewById<android.widget.ImageButton>(R.id.image_back_button)
    private val titleImageView get() = findViewById<android.widget.ImageView>(R.id.titleImageView)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_login)
        usernameTextView.requestFocus()

        // Each observer uses the activity as its lifecycle owner, so callbacks arrive only while
        // the activity is started and are removed when it is destroyed.
        loginViewModel.loginLiveData.observe(this, Observer(::onLogin))
        loginViewModel.retriveCredentialsLiveData.observe(this, Observer(::getCredentials))
        loginViewModel.saveCredentialsLiveData.observe(this, Observer(::saveCredentials))
        loginViewModel.retriveRememberStatusLiveData.observe(this, Observer(::getRemeberStatus))
        loginViewModel.saveRememberStatusLiveData.observe(this, Observer(::saveRemeberStatus))
        // Once a base URL is saved, this waits 500 ms and then restarts the process into
        // SplashActivity, so the app is built again from a fresh start.
        loginViewModel.saveBaseUrlLiveData.observe(
            this,
            Observer {
                Handler().postDelayed(
                    {
                        ProcessPhoenix.triggerRebirth(
                            this,
                            Intent(this, SplashActivity::class.java)
                        )
                    },
                    500
                )
            })

        // Starts the prefill chain: the stored flag reaches getRemeberStatus, which asks for
        // credentials only when the flag is true, and getCredentials then fills the form.
        loginViewModel.getRememberStatus()

        loginButton.setOnClickListener {
            // Hides any error left from a previous attempt before the fields are checked again.
            handleErrorTextView("", false)
            if (verifyLoginButton()) {
                hideKeyboard()
                showLoading()
                // The remember-me flag and the credentials are both saved before the request is
                // sent, and the credentials are saved whether or not the box is checked.
                if (rememberMeTextview.isChecked) {
                    loginViewModel.saveRememberStatus(true)
                } else {
                    loginViewModel.saveRememberStatus(false)
                }
                loginViewModel.saveCredentioals(
                    usernameTextView.text.toString(),
                    passwordTextView.text.toString()
                )

                // The outcome of this call arrives asynchronously in onLogin through
                // loginLiveData, which also dismisses the loading indicator.
                loginViewModel.login(usernameTextView.text.toString(), passwordTextView.text.toString(), "3", getAppVersion())

            }
        }

        rememberMeTextview.setOnClickListener {
            // Flips the checked state on each tap, and the login click reads this state.
            rememberMeTextview.isChecked = !rememberMeTextview.isChecked
        }

        // Ten taps on the layout reveal the server picker.
        layout.setOnClickListener {
            count = count +1
            if(count == 10){
                spinner.visibility = View.VISIBLE
                // The selection listener is attached only when the spinner is revealed.
                spinner.onItemSelectedListener = this
            }
        }
        setUpToolbar()
        setUpVersionCode()
        setupMessageTextView()
    }



    /**
     * Shows the support message with the phone number in a different colour, and a tap on the
     * message opens the dialer with that number.
     */
    fun setupMessageTextView(){
        val partOfString = "(555) 555-0100"
        val strThatContainsThePartToBeColored = "Not Registered, Please contact tech support at $partOfString to setup your profile."
        val wordToSpan: Spannable = SpannableString(strThatContainsThePartToBeColored)
        // The span indexes must match the number's position in the sentence: the text before it is
        // 47 characters long and the number is 14, so the span covers 47 up to 61. Changing either
        // string requires new indexes.
        wordToSpan.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.colorPrimaryDark)),
            47,
            61,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        messageTextView.setText(wordToSpan)
        messageTextView.setOnClickListener{
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            intent.data = Uri.parse("tel:$partOfString")
            startActivity(intent)
        }
    }

    fun setUpVersionCode() {
        // Both the version label and the login request take the versionName reported by
        // PackageManager for this package.
        val appVersion = getAppVersion()
        appVersion?.let {
            versionTextView.visibility = View.VISIBLE
            versionTextView.text = "Version $it"
        }
    }

    fun getAppVersion(): String {
        val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        return pInfo.versionName
    }

    /**
     * Hides the title text and back button and shows the logo image instead.
     */
    fun setUpToolbar() {
        toolbarLayout.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
        text_screen_title.visibility = View.GONE
        image_back_button.visibility = View.GONE
        titleImageView.visibility = View.VISIBLE
    }

    /**
     * Returns false and shows an error when either field is empty; whitespace-only input passes,
     * because only isEmpty is checked.
     */
    fun verifyLoginButton(): Boolean {
        val isLoginButtonEnabled: Boolean
        if (usernameTextView.text.toString().isEmpty() || passwordTextView.text.toString().isEmpty()) {
            handleErrorTextView("Please enter valid Username/Password.", true)
            isLoginButtonEnabled = false
        } else {
            isLoginButtonEnabled = true
        }
        return isLoginButtonEnabled
    }

    override fun getNavControllerId(): Int {
        return 1
    }

    override fun onReLoginSuccess() {
    }

    fun getCredentials(pair: Pair<String, String>) {
        // The form changes only when both stored values are non-empty; otherwise the fields stay
        // as they are and the box stays unchecked.
        if (!pair.first.isNullOrEmpty() && !pair.second.isNullOrEmpty()) {
            usernameTextView?.setText(pair.first)
            passwordTextView?.setText(pair.second)
            rememberMeTextview.isChecked = true
        }
    }

    fun saveCredentials(cred: String) {

    }

    fun getRemeberStatus(isRemeber: Boolean) {
        // Credentials are requested only when remember-me was stored as true.
        if (isRemeber) {
            loginViewModel.getCredentials()
        }
    }

    fun saveRemeberStatus(isRemeber: Boolean) {

    }

    /**
     * Each handled branch hides the loading indicator first. Any other ActionStatus, and any
     * ResultState other than Success or Error, leaves the screen unchanged.
     */
    fun onLogin(resultState: ResultState<LoginResponseModel>) {
        when (resultState) {
            is ResultState.Success -> {
                when (resultState.data.actionStatus) {
                    ActionStatus.SUCCESS -> {

                        hideLoading()
                        Toast.makeText(this, "Login Successful.", Toast.LENGTH_SHORT).show()

                        startActivity(Intent(this, LandingPageActivity::class.java))
                        // Finishing the activity removes the login screen from the back stack, so
                        // Back from the landing page does not return here.
                        finish()
                    }

                    ActionStatus.AUTHENTICATE -> {
                        hideLoading()
                        // Shows the server's failReason, or a generic message when it is null.
                        val message = resultState.data.failReason ?: "Something went wrong."
                        handleErrorTextView(message, true)
                    }

                    ActionStatus.UPGRADEAPP -> {
                        hideLoading()
                        forceUpdate()
                    }

                    ActionStatus.MAINTENANCE -> {
                        hideLoading()
                        val message = "The app communication server is temporarily down for maintenance. Please try again later."
                        handleErrorTextView(message, true)
                    }

                    ActionStatus.TIMEOUT -> {
                        hideLoading()
                        val message = "The connection has timed out. Please try again later."
                        handleErrorTextView(message, true)
                    }

                    ActionStatus.FAIL -> {
                        hideLoading()
                        handleErrorTextView("Something went wrong. Please try again.", true)
                    }

                    else -> {
                    }
                }
            }

            is ResultState.Error -> {
                hideLoading()
                handleErrorTextView("Something went wrong. Please try again.", true)
            }
            else -> {}
        }
    }

    /**
     * When visibility is false the view is only hidden; its old text stays until the next visible
     * call replaces it.
     */
    private fun handleErrorTextView(message: String, visibility: Boolean) {
        if (visibility) {
            errorTextView.visibility = View.VISIBLE
            errorTextView.text = message
        } else {
            errorTextView.visibility = View.GONE
        }
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // If nothing has focus, a new unattached View is used, so its window token is null.
        val view = currentFocus ?: View(this)
        imm.hideSoftInputFromWindow(view.windowToken, 0)

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Positions 1 to 5 each show a short label and save one base URL, which fires the
     * saveBaseUrlLiveData observer and restarts the process. Position 0 and any other position
     * return without doing anything.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(position){
            1 -> {
                Toast.makeText(this,"Prod",Toast.LENGTH_SHORT).show()
                loginViewModel.saveBaseUrl("https://prod.example/remote/")
            }

            2 -> {
                Toast.makeText(this,"Dev",Toast.LENGTH_SHORT).show()
                loginViewModel.saveBaseUrl("http://203.0.113.10/remote/")
            }

            3 ->{
                Toast.makeText(this,"Test",Toast.LENGTH_SHORT).show()
                loginViewModel.saveBaseUrl("http://203.0.113.11/remote/")
            }
            4->{
                Toast.makeText(this,"Dev1",Toast.LENGTH_SHORT).show()
                loginViewModel.saveBaseUrl("http://203.0.113.12/remote/")
            }
            5->{
                Toast.makeText(this,"Dev2",Toast.LENGTH_SHORT).show()
                loginViewModel.saveBaseUrl("http://203.0.113.13/remote/")
            }
            else-> return
        }
    }
}
