package com.prisafen.rainmaster.di

import com.prisafen.domain.usecase.authentication.LogoutUseCase
import com.prisafen.domain.usecase.authentication.LogoutUseCaseImpl
import com.prisafen.presentation.ui.controllers.LogoutViewModel
import org.koin.dsl.module

val logoutModule = module {

    /*
       Factory:
       Each call to `get()` creates a new instance of the class.
       Use for lightweight or stateless objects where multiple instances are fine.
       Singleton:
       Each call to `get()` returns the same instance.
       Use for objects that maintain state or share resources, like network clients or repositories.
       Scoped:
       Reuses the same instance within a specific scope (e.g., per activity, per session).
       */

    single<LogoutUseCase> {
        // Bound to the LogoutUseCase interface, so asking for LogoutUseCaseImpl directly will not
        // resolve.
        LogoutUseCaseImpl(get())
    }
    // Factory, so each request builds a fresh view model while all of them share the single use
    // case.
    factory {
        LogoutViewModel(get())
    }
}
