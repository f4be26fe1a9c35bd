/*
 * Copies each request passing through the OkHttp chain, adds an Accept header set to
 * application/json to the copy, and proceeds with it.
 */
package com.prisafen.data.util

import okhttp3.Interceptor
import okhttp3.Response

class AuthenticationHeaderInterceptor(val authenticationManager: AuthenticationManager) :
    Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        builder.addHeader("Accept", "application/json")

        return chain.proceed(builder.build())
    }
}
