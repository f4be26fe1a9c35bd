package com.prisafen.rainmaster.di

import com.prisafen.data.api.ManualOperationApi
import com.prisafen.data.datasource.manualOperation.ManualOperationDataSource
import com.prisafen.data.datasource.manualOperation.ManualOperationDataSourceImpl
import com.prisafen.data.repository.manualOperation.ManualOperationRepositoryImpl
import com.prisafen.data.util.AuthenticationManager
import com.prisafen.domain.repository.manualOperation.ManualOperationRepository
import com.prisafen.domain.usecase.manualOperation.ManualOperationUseCase
import com.prisafen.domain.usecase.manualOperation.ManualOperationUseCaseImpl
import com.prisafen.presentation.ui.syringe.ManualOperationViewModel
import org.koin.dsl.module

val manualOperationModule = module {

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

    single<ManualOperationDataSource>{
        // ManualOperationApi must be registered in a loaded Koin module, or this throws when the
        // data source is first requested.
        ManualOperationDataSourceImpl(get<ManualOperationApi>())
    }

    single<ManualOperationRepository> {
        ManualOperationRepositoryImpl(get<ManualOperationDataSource>(), get<AuthenticationManager>())
    }

    single<ManualOperationUseCase> {
        // One shared use case, wired to the single repository declared above.
        ManualOperationUseCaseImpl(get(),get<ManualOperationRepository>())
    }

    factory {
        // A new view model for every request, all sharing the one use case chain.
        ManualOperationViewModel(get<ManualOperationUseCase>())
    }

}
