/*
 * Wires the splash screen's verification chain into Koin: the view model gets the use case, which
 * gets the verification repository, all resolved by type.
 */
package com.prisafen.rainmaster.di

import com.prisafen.data.repository.authentication.AuthenticationVerificationRepositoryImpl
import com.prisafen.domain.repository.authentication.AuthenticationVerificationRepository
import com.prisafen.domain.usecase.authentication.UserAuthenticationUseCase
import com.prisafen.domain.usecase.authentication.UserAuthenticationUseCaseImpl
import com.prisafen.presentation.ui.splash.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

// This is a Kotlin Koin dependency injection module for a splash screen
val splashModule = module(createdAtStart = false) {

  // for splash verification
  single<AuthenticationVerificationRepository> { AuthenticationVerificationRepositoryImpl(get()) }
  // Each get() is matched by parameter type, and an unmatched type fails only when this use case
  // is first requested.
  single<UserAuthenticationUseCase> { UserAuthenticationUseCaseImpl(get(), get()) }
  viewModel { SplashViewModel(get()) }
}
