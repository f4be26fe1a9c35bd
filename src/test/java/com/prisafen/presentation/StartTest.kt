package com.prisafen.presentation

import com.prisafen.presentation.ui.login.LoginActivity
import com.prisafen.presentation.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val app = AppRule()

    @Test
    fun splashWithoutTokenOpensLogin() {
        val splash = app.launch(SplashActivity::class.java).get()
        app.idleFor(2100)
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }
}
