/*
 * Registers the login feature's dependencies with Koin, from the data source over
 * AuthenticationApi up to LoginViewModel. Each single is built once, on first request, and then
 * shared, so the use cases and repository reuse the same instances; the view model is created
 * through Koin's viewModel factory instead.
 */
package com.prisafen.rainmaster.di

import com.prisafen.data.api.AuthenticationApi
import com.prisafen.data.datasource.authentication.AuthenticationDataSource
import com.prisafen.data.datasource.authentication.AuthenticationDataSourceImpl
import com.prisafen.data.repository.authentication.AuthenticationRepositoryImpl
import com.prisafen.data.util.AuthenticationManager
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.authentication.LoginResponseModel
import com.prisafen.domain.repository.authentication.AuthenticationVerificationRepository
import com.prisafen.domain.repository.authentication.LoginRepository
import com.prisafen.domain.usecase.authentication.AccountManagerUseCase
import com.prisafen.domain.usecase.authentication.AccountManagerUseCaseImpl
import com.prisafen.domain.usecase.authentication.LoginUseCase
import com.prisafen.domain.usecase.authentication.LoginUseCaseImpl
import com.prisafen.presentation.common.transformer.AsyncSTransformer
import com.prisafen.presentation.ui.login.LoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val loginModule = module {
    // The explicit type argument pins which binding is injected; the untyped get calls below are
    // inferred from constructor parameter types.
    single<AuthenticationDataSource> { AuthenticationDataSourceImpl(get<AuthenticationApi>()) }

    single<LoginRepository> { AuthenticationRepositoryImpl(get(), get<AuthenticationManager>()) }

    // Bound by its full generic type, so only requests for exactly this type receive it.
    single<STransformer<ResultState<LoginResponseModel>>> { AsyncSTransformer() }

    single<LoginUseCase> { LoginUseCaseImpl(get(), get()) }

    // All five dependencies resolve when this single is first requested, so a missing binding
    // fails then rather than at startup.
    single<AccountManagerUseCase> { AccountManagerUseCaseImpl(get(), get(),get(),get(), get<AuthenticationVerificationRepository>()) }

    viewModel { LoginViewModel(get<LoginUseCase>(),get<AccountManagerUseCase>()) }
}
