/*
 * Koin module wiring the alert feature: each single is declared under its interface type, so any
 * get() asking for that interface receives one shared instance for the container's lifetime, and
 * Koin resolves each get() by parameter type from whatever modules are loaded.
 */
package com.prisafen.rainmaster.di

import com.prisafen.data.datasource.alerts.AlertDataSource
import com.prisafen.data.datasource.alerts.AlertDataSourceImpl
import com.prisafen.data.repository.alerts.AlertRepositoryImpl
import com.prisafen.domain.repository.alerts.AlertRepository
import com.prisafen.domain.usecase.alerts.ClearAlertUseCase
import com.prisafen.domain.usecase.alerts.ClearAlertUseCaseImpl
import com.prisafen.domain.usecase.alerts.GetAlertUseCase
import com.prisafen.domain.usecase.alerts.GetAlertUseCaseImpl
import com.prisafen.presentation.ui.alert.AlertClearAllViewModel
import com.prisafen.presentation.ui.alert.AlertListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val alertModule = module {
    single<AlertDataSource> { AlertDataSourceImpl(get()) }
    single<AlertRepository> { AlertRepositoryImpl(get(), get()) }

    single<GetAlertUseCase> { GetAlertUseCaseImpl(get(), get()) }
    single<ClearAlertUseCase> { ClearAlertUseCaseImpl(get(), get()) }

    // Unlike the singles, viewModel definitions create an instance per ViewModelStore owner, which
    // keeps it across configuration changes.
    viewModel { AlertListViewModel(get()) }
    viewModel { AlertClearAllViewModel(get()) }
}
