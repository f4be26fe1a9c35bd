/*
 * Wires station testing into Koin as a chain from data source to repository to use case to view
 * model, with each link resolved by type.
 */
package com.prisafen.rainmaster.di

import com.prisafen.data.datasource.stations.StationsDataSource
import com.prisafen.data.datasource.stations.StationsDataSourceImpl
import com.prisafen.data.repository.stations.StationRepositoryImpl
import com.prisafen.domain.repository.stations.StationsRepository
import com.prisafen.domain.usecase.stations.StationTestUseCase
import com.prisafen.domain.usecase.stations.StationTestUseCaseImpl
import com.prisafen.presentation.ui.station.StationTestViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Because createdAtStart is false, these singles are built on first injection and then shared.
 */
val stationModule = module(createdAtStart = false) {

  // perform stationTest
  single<StationsDataSource> { StationsDataSourceImpl(get()) }
  single<StationsRepository> { StationRepositoryImpl(get(), get())  }
  single<StationTestUseCase> { StationTestUseCaseImpl(get(), get()) }
  viewModel { StationTestViewModel(get()) }
}
