/*
 * Koin module wiring the location feature's data source, repository, use case and view model as
 * bindings resolved by type.
 */
package com.prisafen.rainmaster.di

import com.prisafen.data.datasource.location.LocationDataSource
import com.prisafen.data.datasource.location.LocationDataSourceImpl
import com.prisafen.data.repository.location.LocationRepositoryImpl
import com.prisafen.domain.repository.location.LocationRepository
import com.prisafen.domain.usecase.location.SetLocationUseCase
import com.prisafen.domain.usecase.location.SetLocationUseCaseImpl
import com.prisafen.presentation.ui.details.LocationViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val locationModule = module {
    // Singles are built lazily on first request and then shared; each get() resolves a constructor
    // argument by its expected type.
    single<LocationDataSource> { LocationDataSourceImpl(get()) }
    single<LocationRepository> { LocationRepositoryImpl(get(), get()) }
    single<SetLocationUseCase> { SetLocationUseCaseImpl(get(), get()) }

    // Scoped to the ViewModel lifecycle rather than shared process-wide.
    viewModel { LocationViewModel(get()) }

}
