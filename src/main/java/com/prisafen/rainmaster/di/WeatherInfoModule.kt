/*
 * Wires the weather chain into Koin: the api feeds the data source, the data source feeds the
 * repository, the repository feeds the use case, and the use case feeds the view model.
 */
package com.prisafen.rainmaster.di

import com.prisafen.data.datasource.weather.WeatherDataSource
import com.prisafen.domain.repository.weather.WeatherRepository
import com.prisafen.domain.usecase.weather.GetWeatherInfoUseCase
import com.prisafen.domain.usecase.weather.GetWeatherInfoUseCaseImpl
import com.prisafen.presentation.ui.weather.WeatherViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val weatherInfoModule = module{

    // Singles are built once, on first request, and then shared; each get() resolves its argument
    // by type.
    single<WeatherDataSource> {
        com.prisafen.data.datasource.weather.WeatherDataSourceImpl(api = get())
    }

    single<WeatherRepository> {
        com.prisafen.data.repository.weather.WeatherRepositoryImpl(dataSource = get(), authenticationManager = get())
    }

    single<GetWeatherInfoUseCase> {
        GetWeatherInfoUseCaseImpl(transformerSingle = get(), repository = get())
    }

    // Unlike the singles, a separate view model is created for each ViewModel owner.
    viewModel { WeatherViewModel(getWeatherInfoUseCase = get()) }
}
