/*
 * Inflates activity_base, installs its toolbar as the support action bar with the built-in title
 * hidden, and gives subclasses helpers for a loading dialog, the toolbar's own title, logo and
 * back button, a store redirect and fragment navigation. Fragments go into the container whose id
 * the subclass returns from getNavControllerId. Each add or replace pushes a back stack entry
 * named, and tagged, with the fragment's simple class name. One progress dialog is kept in a field
 * and reused.
 */
package com.prisafen.presentation.base

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.prisafen.presentation.R

/**
 * Sets up activity_base with its toolbar. Subclasses may replace the content view afterwards, so
 * every toolbar method looks its view up at call time.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Created on the first showLoading and reused by later calls, so showing and hiding many times
     * keeps a single dialog.
     */
    private var mProgressDialog: ProgressDialog? = null

    /**
     * Container that add() and replace() put fragments into.
     */
    abstract fun getNavControllerId(): Int

    abstract fun onReLoginSuccess()

    open fun showLoginScreen() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarLayout))
        // The screen title is shown in text_screen_title by setScreenTitle, so the action bar's
        // own title is turned off.
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    protected fun showLoading() {
        // Cancels a dialog that is still showing before the same instance is shown again.
        hideLoading()
        mProgressDialog = showProgressDialog(mProgressDialog ?: ProgressDialog(this))
    }

    /**
     * Does nothing before the first showLoading, while the field is still null.
     */
    protected fun hideLoading() = mProgressDialog?.cancel()

    /**
     * Opens this app's store page, in the web store when no store app can handle it.
     */
    fun forceUpdate() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    fun setScreenTitle(title: String) {
        // Does nothing when the current content view has no text_screen_title.
        findViewById<TextView>(R.id.text_screen_title)?.text = title
    }

    fun showToolBar() {
        findViewById<View>(R.id.toolbarLayout)?.visibility = View.VISIBLE
    }

    fun hideToolBar() {
        findViewById<View>(R.id.toolbarLayout)?.visibility = View.GONE
    }

    fun showToolBarBackButton() {
        findViewById<View>(R.id.image_back_button)?.visibility = View.VISIBLE
    }

    fun setToolbarBackImage(drawable: Drawable) {
        findViewById<ImageView>(R.id.image_back_button)?.setImageDrawable(drawable)
    }

    fun showToolbarTitleAndLogo() {
        findViewById<View>(R.id.text_screen_title)?.visibility = View.VISIBLE
        findViewById<View>(R.id.titleImageView)?.visibility = View.VISIBLE
    }

    fun hideToolbarTitleAndLogo() {
        findViewById<View>(R.id.text_screen_title)?.visibility = View.GONE
        findViewById<View>(R.id.titleImageView)?.visibility = View.GONE
    }

    /**
     * Adds on top of the current fragment; every call makes one back stack entry.
     */
    fun add(baseFragment: BaseFragment) {
        // Two fragments of the same class get the same tag, so a lookup by tag finds just one of
        // them.
        supportFragmentManager.beginTransaction()
            .add(getNavControllerId(), baseFragment, baseFragment.javaClass.simpleName)
            .addToBackStack(baseFragment.javaClass.simpleName)
            .commit()
    }

    fun replace(baseFragment: BaseFragment) {
        // Removes the container's current fragments, and back navigation restores them because the
        // transaction is on the back stack.
        supportFragmentManager.beginTransaction()
            .replace(getNavControllerId(), baseFragment, baseFragment.javaClass.simpleName)
            .addToBackStack(baseFragment.javaClass.simpleName)
            .commit()
    }
}
