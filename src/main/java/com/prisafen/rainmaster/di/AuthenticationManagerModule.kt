/*
 * Registers one shared AuthenticationManager whose constructor argument Koin resolves.
 */
package com.prisafen.rainmaster.di

import com.prisafen.data.util.AuthenticationManager
import org.koin.dsl.module

val authenticationManagerModule = module {
    single { AuthenticationManager(get()) }
}
