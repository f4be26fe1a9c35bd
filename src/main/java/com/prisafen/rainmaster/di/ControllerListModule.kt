/*
 * Registers with Koin the controller-list chain of data source, repository, use case and view
 * model, with each constructor argument resolved by type through get().
 */
package com.prisafen.rainmaster.di

import com.prisafen.data.datasource.controllers.ControllerDataSource
import com.prisafen.data.datasource.controllers.ControllerDataSourceImpl
import com.prisafen.data.repository.controllers.ControllerRepositoryImpl
import com.prisafen.domain.repository.controllers.ControllerRepository
import com.prisafen.domain.usecase.controllers.GetControllersUseCase
import com.prisafen.domain.usecase.controllers.GetControllersUseCaseImpl
import com.prisafen.presentation.ui.controllers.ControllerListViewModel
import org.koin.dsl.module

val controllerListmodule = module {

    single<ControllerDataSource> { ControllerDataSourceImpl(get()) }
    single<ControllerRepository> { ControllerRepositoryImpl(get(), get()) }
    single<GetControllersUseCase> { GetControllersUseCaseImpl(get(), get()) }
    // Unlike the three singles above, which share one instance app-wide, factory builds a new view
    // model on every request.
    factory { ControllerListViewModel(get()) }
}
