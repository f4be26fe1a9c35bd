/*
 * Starts Koin dependency injection when the process starts. It uses debug-level Android logging
 * and this application as the Android context. It loads the sixteen listed modules, from which
 * later get() and viewModel lookups are resolved.
 */
package com.prisafen.rainmaster

import com.prisafen.presentation.base.BaseApplication
import com.prisafen.rainmaster.di.advanceOperationModule
import com.prisafen.rainmaster.di.alertModule
import com.prisafen.rainmaster.di.authenticationManagerModule
import com.prisafen.rainmaster.di.controllerDetailmodule
import com.prisafen.rainmaster.di.controllerListmodule
import com.prisafen.rainmaster.di.locationModule
import com.prisafen.rainmaster.di.loginModule
import com.prisafen.rainmaster.di.logoutModule
import com.prisafen.rainmaster.di.manualOperationModule
import com.prisafen.rainmaster.di.profileModule
import com.prisafen.rainmaster.di.programListModule
import com.prisafen.rainmaster.di.retrofitModule
import com.prisafen.rainmaster.di.sharedPreferencesModule
import com.prisafen.rainmaster.di.splashModule
import com.prisafen.rainmaster.di.stationModule
import com.prisafen.rainmaster.di.weatherInfoModule

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class RainMasterApplication : BaseApplication() {


    /**
     * Android runs this once per process, before any activity, which suits startKoin because it
     * may be started only once; every screen's lookups then find the modules already registered.
     */
    override fun onCreate() {
        // Calling super first keeps BaseApplication's own startup work ahead of Koin.
        super.onCreate()

        // init koin framework
        startKoin {
            // use Android logger
            androidLogger(Level.DEBUG)
            // use the Android context given there
            androidContext(this@RainMasterApplication)
            // modules
            modules(
                listOf(
                    retrofitModule,
                    loginModule,
                    sharedPreferencesModule,
                    authenticationManagerModule,
                    controllerListmodule,
                    controllerDetailmodule,
                    splashModule,
                    programListModule,
                    alertModule,
                    stationModule,
                    manualOperationModule,
                    advanceOperationModule,
                    logoutModule,
                    profileModule,
                    weatherInfoModule,
                    locationModule
                )
            )


        }
    }


}
