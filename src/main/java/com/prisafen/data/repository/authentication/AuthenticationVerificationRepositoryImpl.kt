/*
 * Exposes the state held by the authentication manager to the domain layer as RxJava Singles.
 * Single.just takes a value that has already been computed. So each read runs when the method is
 * called, not when the Single is subscribed. Writes also run at once, and the returned Single only
 * carries a placeholder or echoes the argument.
 */
package com.prisafen.data.repository.authentication

import com.prisafen.data.util.AuthenticationManager
import com.prisafen.domain.repository.authentication.AuthenticationVerificationRepository

import io.reactivex.Single

class AuthenticationVerificationRepositoryImpl(
    val authenticationManager: AuthenticationManager
) : AuthenticationVerificationRepository {

    /**
     * A missing token is reported as an empty string, not as an error.
     */
    override fun verify(): Single<String> =
        Single.just(authenticationManager.getAuthToken()?.decodeToString() ?: "")

    override fun logout() = authenticationManager.logout()

    override fun getUserCredentials(): Single<Pair<String, String>> {
        val credentials = authenticationManager.getCredentials()
        // A missing pair, or a missing half of one, becomes an empty string in that position.
        val creds = Pair(credentials?.first?.decodeToString() ?: "", credentials?.second?.decodeToString() ?: "")
        return Single.just(creds)
    }

    override fun saveUserCredentials(userName: String, password: String): Single<String> {
        authenticationManager.saveCredentials(userName, password)
        // The empty string is only a completion value; the save has already happened by the time
        // this Single exists.
        return Single.just("")
    }

    override fun isRemeber(): Single<Boolean> {
        return Single.just(authenticationManager.isRemember())
    }

    override fun getConnectionKey(): Single<String> = Single.just(authenticationManager.getConnectionKey())

    override fun saveRememberStatus(isRemember: Boolean): Single<Boolean> {
        authenticationManager.saveRememberStatus(isRemember)
        // Echoes the argument, not a value read back from storage.
        return Single.just(isRemember)
    }

    override fun getAccessToken(): Single<String> {
        return Single.just(authenticationManager.getAuthToken()?.decodeToString() ?: "")
    }

    override fun saveEnviroment(url: String): Single<String> {
        authenticationManager.saveBaseUrl(url)
       return Single.just("")
    }

}
