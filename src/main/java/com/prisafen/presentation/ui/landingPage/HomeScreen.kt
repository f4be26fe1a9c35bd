/*
 * Enumerates the home and login screens, each carrying its screen name string.
 */
package com.prisafen.presentation.ui.landingPage

enum class HomeScreen(val screen:String) {
    HOME_SCREEN("HomeScreen"),
    LOGIN_SCREEN("LoginScreen")
}
