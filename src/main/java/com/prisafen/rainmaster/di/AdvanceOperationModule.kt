/*
 * Binds the advance-output data source, repository and use case to their interfaces as singletons,
 * and adds a view model factory.
 */
package com.prisafen.rainmaster.di

import com.prisafen.data.datasource.advaceOutput.AdvanceOutputDataSource
import com.prisafen.data.datasource.advaceOutput.AdvanceOutputDataSourceImpl
import com.prisafen.data.repository.advanceOutput.AdvanceOutputRepositoryImpl
import com.prisafen.domain.repository.advanceOutput.AdvanceOutputRepository
import com.prisafen.domain.usecase.advanceOutput.AdvanceOutputUseCase
import com.prisafen.domain.usecase.advanceOutput.AdvanceOutputUseCaseImpl
import com.prisafen.presentation.ui.syringe.AdvanceOperationViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val advanceOperationModule = module {

    // single builds one shared instance on first lookup and reuses it afterwards.
    single<AdvanceOutputDataSource> { AdvanceOutputDataSourceImpl( get()) }


    single<AdvanceOutputRepository> { AdvanceOutputRepositoryImpl(get(), get()) }

    single<AdvanceOutputUseCase> { AdvanceOutputUseCaseImpl(get(), get()) }

      // viewModel ties each instance to its owner's ViewModelStore, so it survives configuration
      // changes.
      viewModel { AdvanceOperationViewModel(get()) }
}
