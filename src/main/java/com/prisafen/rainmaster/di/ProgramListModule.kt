/*
 * Registers one shared StartStopProgramUseCase, whose two dependencies come from other modules,
 * and builds a ProgramListViewModel per owner.
 */
package com.prisafen.rainmaster.di

import com.prisafen.domain.usecase.controllers.StartStopProgramUseCase
import com.prisafen.domain.usecase.controllers.StartStopProgramUseCaseImpl
import com.prisafen.presentation.ui.program.ProgramListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val programListModule = module {
    single<StartStopProgramUseCase> { StartStopProgramUseCaseImpl(get(), get()) }
    viewModel { ProgramListViewModel(get()) }
}
