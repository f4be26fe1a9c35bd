/*
 * Shows a profile screen with the user email, connection key, app version, a logout button and two
 * tappable rows for calling support and opening a web page. In onViewCreated it labels and tints
 * the two rows, subscribes to the view model's email and connection-key LiveData, then asks the
 * view model to load both. Registering the observers before triggering the loads means results
 * arrive straight into userEmail and connectionId, which write them into text views. The
 * controller-status, notification and login-success hooks required by BaseFragment are left empty
 * here.
 */
package com.prisafen.presentation.ui.profile

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.presentation.R
import com.prisafen.presentation.base.BaseFragment
import com.prisafen.presentation.common.extension.observe
import com.prisafen.presentation.ui.landingPage.LandingPageActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfileFragment : BaseFragment() {

    val profileViewModel: ProfileViewModel by viewModel()
    /**
     * Views are looked up through getters on every access, not cached; the view? getters yield
     * null when the fragment has no view, while the requireView() getters throw
     * IllegalStateException in that case.
     */
    private val usernameTextView get() = view?.findViewById<TextView>(R.id.usernameTextView)
    private val connectionIdTextView get() = requireView().findViewById<TextView>(R.id.connectionIdTextView)
    private val contactUsView get() = requireView().findViewById<View>(R.id.contactUsView)
    private val visitWebsiteView get() = requireView().findViewById<View>(R.id.visitWebsiteView)
    private val logoutButton get() = view?.findViewById<android.widget.Button>(R.id.logoutButton)
    private val appVersionTextView get() = requireView().findViewById<TextView>(R.id.appVersionTextView)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both rows contain children with the same ids (titleTextView, imageView, arrowImageView),
        // so each child is found inside its own row rather than on the fragment root.
        contactUsView.findViewById<TextView>(R.id.titleTextView).text = "Contact Us"
        // Icons are tinted with colorPrimary; with no context Color.RED is passed instead, but
        // updateColor then returns null anyway because it also needs the context to load the
        // drawable.
        contactUsView.findViewById<ImageView>(R.id.imageView).setImageDrawable(updateColor(R.mipmap.ic_call, context?.resources?.getColor(R.color.colorPrimary) ?: Color.RED))
        contactUsView.findViewById<ImageView>(R.id.arrowImageView).setImageDrawable(updateColor(R.mipmap.ic_arrow, context?.resources?.getColor(R.color.colorPrimary) ?: Color.RED))

        visitWebsiteView.findViewById<TextView>(R.id.titleTextView).text = "Visit a Website"
        visitWebsiteView.findViewById<ImageView>(R.id.imageView).setImageDrawable(updateColor(R.mipmap.ic_website, context?.resources?.getColor(R.color.colorPrimary) ?: Color.RED))
        visitWebsiteView.findViewById<ImageView>(R.id.arrowImageView).setImageDrawable(updateColor(R.mipmap.ic_arrow, context?.resources?.getColor(R.color.colorPrimary) ?: Color.RED))

        // The view model's LiveData comes from switchMap, which only reacts to its trigger while
        // observed, so these observers are attached before getEmail and getConnectionKey post
        // their triggers.
        observe(this, profileViewModel.retriveEmailLiveData, ::userEmail)
        observe(this, profileViewModel.retriveConnectionIdLiveData, ::connectionId)
        profileViewModel.getEmail()
        profileViewModel.getConnectionKey()

        setupAppVersionField()

        logoutButton?.apply {
            setOnClickListener {
                logoutViewModel?.logout()
                (activity as LandingPageActivity).showLoginScreen()
            }
        }

        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
        // place the call itself.
        contactUsView?.setOnClickListener {
            val phone = "(555) 010-0147"
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phone")
            startActivity(intent)
        }

        // ACTION_VIEW with an https URI hands the page to an app that handles web links, usually a
        // browser.
        visitWebsiteView?.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.vendor.example/support")
            startActivity(intent)
        }
    }

    /**
     * Observer callback for retriveEmailLiveData; runs for each email the view model posts.
     */
    private fun userEmail(email: String) {
        setupUserEmailField(email)
    }

    /**
     * Observer callback for retriveConnectionIdLiveData; it goes through requireView, so it throws
     * if it runs while the fragment has no view.
     */
    private fun connectionId(connectionId: String) {
        connectionIdTextView.text = connectionId
    }

    private fun setupUserEmailField(email: String) {
        usernameTextView?.apply {
            text = email
        }
    }

    /**
     * Set once per view creation; the label does not change afterwards.
     */
    private fun setupAppVersionField() {
        appVersionTextView.text = "App Vesrion ${getAppVersion()}"
    }

    /**
     * Left empty, as are the two hooks below: this screen takes no action on controller status,
     * notification responses or login success.
     */
    override fun onControllerStatusUpdate(resultState: ResultState<ControllerStatusModel>) {

    }

    override fun processNotificationResponse(controllerStatusModel: ControllerStatusModel) {

    }

    override fun onLoginSuccess() {

    }

    /**
     * The drawable is wrapped with DrawableCompat before tinting so the tint also applies on older
     * API levels; null comes back when there is no context or the resource cannot be loaded.
     */
    fun updateColor(drawableRes: Int, tintColor: Int): Drawable? {
        val drawable = context?.let { AppCompatResources.getDrawable(it, drawableRes)}
        var wrappedDrawable: Drawable? = drawable?.let { DrawableCompat.wrap(it) }
        wrappedDrawable?.let { DrawableCompat.setTint(it, tintColor) }
        return wrappedDrawable
    }
}
