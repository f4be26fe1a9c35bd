/*
 * Hosts three tab fragments (controller list, weather, profile) in one container and switches
 * between them by hiding and showing, driven by a bottom navigation bar. onCreate sets the title
 * and back button, then setUpBottomNavigationBar sets tab icons, adds all three fragments, and
 * only then attaches the selection listener. currentFragment tracks the visible tab, so each
 * switch hides it and shows the chosen one. showLoginScreen replaces this activity with
 * LoginActivity.
 */
package com.prisafen.presentation.ui.landingPage

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prisafen.presentation.R
import com.prisafen.presentation.base.BaseActivity
import com.prisafen.presentation.base.BaseFragment
import com.prisafen.presentation.ui.controllers.ControllerListFragment
import com.prisafen.presentation.ui.login.LoginActivity
import com.prisafen.presentation.ui.profile.ProfileFragment
import com.prisafen.presentation.ui.weather.WeatherFragment

class LandingPageActivity : BaseActivity() {

    private val controllerListFragment = ControllerListFragment()
    private val weatherFragment = WeatherFragment()
    private val profileFragment = ProfileFragment()

    /**
     * Starts as the fragment addFragment leaves visible; the listener hides exactly this one, so
     * if it drifted from the shown fragment two tabs would overlap.
     */
    private var currentFragment: BaseFragment = controllerListFragment

    override fun getNavControllerId(): Int {
        return R.id.layout_container
    }

    override fun onReLoginSuccess() {

    }

    /**
     * Returning true lets the bar mark the tapped item selected; an unknown id falls through to
     * false and the selection stays as it was.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item: MenuItem ->
        when (item.itemId) {
            R.id.navigation_controller -> {
                supportFragmentManager.beginTransaction().hide(currentFragment).show(controllerListFragment).commit()
                currentFragment = controllerListFragment
                showToolbarTitleAndLogo()
                setScreenTitle("Controllers")
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_weather -> {
                supportFragmentManager.beginTransaction().hide(currentFragment).show(weatherFragment).commit()
                currentFragment = weatherFragment
                showToolbarTitleAndLogo()
                setScreenTitle("Weather")
                return@OnNavigationItemSelectedListener true
            }
            // The profile tab hides the title and logo and sets no title; switching back to
            // another tab shows them and sets its title again.
            R.id.navigation_profile -> {
                supportFragmentManager.beginTransaction().hide(currentFragment).show(profileFragment).commit()
                currentFragment = profileFragment
                hideToolbarTitleAndLogo()
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    private fun setUpBottomNavigationBar() {
        // Icons are set by position, so the menu order must be controller list, weather, profile
        // to match the listener's tabs.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.getItem(0).icon = resources.getDrawable(R.mipmap.ic_controller_list)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.getItem(1).icon = resources.getDrawable(R.mipmap.ic_weather)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.getItem(2).icon = resources.getDrawable(R.mipmap.ic_profile)
        // Fragments are added before the listener is attached, so no tap can hide or show a
        // fragment the manager does not yet hold.
        addFragment()
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

    // Adds all tab fragments once; only the controller list starts visible.
    private fun addFragment() {
        // All three use the same tag, so a tag lookup cannot tell them apart; the fields are what
        // identify each fragment.
        supportFragmentManager.beginTransaction().add(R.id.layout_container, profileFragment, "javaClass")
                .hide(profileFragment).commit()
        supportFragmentManager.beginTransaction().add(R.id.layout_container, weatherFragment, "javaClass")
                .hide(weatherFragment).commit()
        supportFragmentManager.beginTransaction().add(R.id.layout_container, controllerListFragment, "javaClass")
                .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fragments are not restored: addFragment adds the tabs anew, so a recreated activity
        // holds one of each, the ones these fields name.
        super.onCreate(null)
        setScreenTitle("ProMax\u2122 Connect")
        // The toolbar back button goes through the onBackPressed override below, not straight to
        // the default.
        findViewById<ImageButton>(R.id.image_back_button).setOnClickListener { onBackPressed() }
        setUpBottomNavigationBar()
    }

    override fun showLoginScreen() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Makes the bar visible again on every resume, whatever visibility it had before.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // With exactly one back-stack entry the activity finishes instead of popping it; with two,
        // super pops one and leaves one, and a later press then finishes.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val HOME_SCREEN_KEY = "Home_Screen_Key"
    }
}
