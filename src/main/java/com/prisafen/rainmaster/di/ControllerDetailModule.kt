/*
 * Registers the controller detail screen's Koin bindings: three use cases as app-wide singletons
 * exposed by interface, and three view models.
 */
package com.prisafen.rainmaster.di

import com.prisafen.domain.usecase.controllers.GetControllerStatusUseCase
import com.prisafen.domain.usecase.controllers.GetControllerStatusUseCaseImpl
import com.prisafen.domain.usecase.controllers.RainHoldDaysUseCase
import com.prisafen.domain.usecase.controllers.RainHoldDaysUseCaseImpl
import com.prisafen.domain.usecase.controllers.StopWateringUseCase
import com.prisafen.domain.usecase.controllers.StopWateringUseCaseImpl
import com.prisafen.presentation.ui.details.ControllerDetailViewModel
import com.prisafen.presentation.ui.details.RainHoldDaysViewModel
import com.prisafen.presentation.ui.details.StopWateringViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val controllerDetailmodule = module {
    // Each get() is resolved by parameter type when the single is first requested, so both
    // arguments must be bound in a loaded module.
    single<GetControllerStatusUseCase> { GetControllerStatusUseCaseImpl(get(), get()) }
    single<RainHoldDaysUseCase> { RainHoldDaysUseCaseImpl(get(), get()) }
    single<StopWateringUseCase> { StopWateringUseCaseImpl(get(), get()) }
    // viewModel ties each instance to its Android owner, so it survives configuration changes.
    viewModel { ControllerDetailViewModel(get()) }
    viewModel { RainHoldDaysViewModel(get()) }
    viewModel { StopWateringViewModel(get()) }
}
