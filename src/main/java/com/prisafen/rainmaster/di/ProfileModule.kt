/*
 * Registers the profile feature with Koin. The repository and use case are shared singletons, and
 * the view model is built per screen, with each get() resolved by constructor parameter type.
 */
package com.prisafen.rainmaster.di

import com.prisafen.data.repository.profile.ProfileRepositoryImpl
import com.prisafen.domain.repository.profile.ProfileRepository
import com.prisafen.domain.usecase.profile.ProfileUseCase
import com.prisafen.domain.usecase.profile.ProfileUseCaseImpl
import com.prisafen.domain.usecase.authentication.AccountManagerUseCase
import com.prisafen.presentation.ui.profile.ProfileViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val profileModule = module{
    // Bound only as ProfileRepository, so requests for the implementation type will not resolve.
    single<ProfileRepository> { ProfileRepositoryImpl(get()) }
    single<ProfileUseCase> { ProfileUseCaseImpl(get(), get()) }
    // The explicit type makes the second argument resolve as AccountManagerUseCase, which another
    // loaded module must provide.
    viewModel { ProfileViewModel(get(), get<AccountManagerUseCase>()) }
}
