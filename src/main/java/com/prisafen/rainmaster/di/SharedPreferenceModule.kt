/*
 * Provides one app-wide SharedPreferences, backed by the "AUTH" file, to anything that asks Koin
 * for SharedPreferences.
 */
package com.prisafen.rainmaster.di

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val sharedPreferencesModule = module{
    single<SharedPreferences> {
        androidContext().getSharedPreferences("AUTH", Context.MODE_PRIVATE)
    }
}
