/*
 * Builds the app's HTTP stack as Koin singletons. An OkHttp builder and the AuthenticationManager
 * feed providesOkHttpClient. Its client and the same manager feed provideRetrofit, and every API
 * interface is created from that one Retrofit instance. Each API therefore shares one client, one
 * set of timeouts and one authentication interceptor.
 */
package com.prisafen.rainmaster.di

import com.prisafen.data.api.AdvanceOperationApi
import com.prisafen.data.api.AlertApi
import com.prisafen.data.api.AuthenticationApi
import com.prisafen.data.api.ControllerApi
import com.prisafen.data.api.LocationApi
import com.prisafen.data.api.ManualOperationApi
import com.prisafen.data.api.StationApi
import com.prisafen.data.api.WeatherApi
import com.prisafen.data.util.AuthenticationHeaderInterceptor
import com.prisafen.data.util.AuthenticationManager
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val retrofitModule = module {
    single { provideOkHttpClientBuilder() }
    single { provideHttpLoggingInterceptor() }
    // Koin resolves each get() by the parameter types of providesOkHttpClient.
    single { providesOkHttpClient(get(), get(), get()) }
    single { provideRetrofit(get(), get()) }
    single { get<Retrofit>().create(AuthenticationApi::class.java) }
    single { get<Retrofit>().create(ControllerApi::class.java) }
    single { get<Retrofit>().create(AlertApi::class.java) }
    single { get<Retrofit>().create(StationApi::class.java) }
    single { get<Retrofit>().create(ManualOperationApi::class.java) }
    single { get<Retrofit>().create(AdvanceOperationApi::class.java) }
    single { get<Retrofit>().create(WeatherApi::class.java) }
    single { get<Retrofit>().create(LocationApi::class.java) }
}

private fun provideOkHttpClientBuilder(): OkHttpClient.Builder {
    return OkHttpClient.Builder()
}

private fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
    return HttpLoggingInterceptor()
}

fun providesOkHttpClient(
    okHttpClientBuilder: OkHttpClient.Builder,
    httpLoggingInterceptor: HttpLoggingInterceptor,
    authenticationManager: AuthenticationManager
): OkHttpClient {
    // The builder is the shared singleton, so these settings change it in place before build().
    okHttpClientBuilder.apply {
        // Connect, read and write each time out after 30 seconds.
        connectTimeout(30, TimeUnit.SECONDS)
        readTimeout(30, TimeUnit.SECONDS)
        writeTimeout(30, TimeUnit.SECONDS)

        // Every request sent by the built client passes through this interceptor, which holds the
        // injected manager.
        addInterceptor(AuthenticationHeaderInterceptor(authenticationManager))
    }
    return okHttpClientBuilder.build()
}

/**
 * The base URL is read only once, when this singleton is first created. A null manager or a null
 * URL falls back to the fixed address, which keeps the trailing slash that Retrofit requires.
 */
private fun provideRetrofit(okHttpClient: OkHttpClient, authenticationManager: AuthenticationManager?): Retrofit {
    println("Provide Retrofit ${authenticationManager?.getBaseUrl()}")
    return Retrofit.Builder()
        .baseUrl(authenticationManager?.getBaseUrl() ?: "https://cloud.example/remote/")
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .build()
}
