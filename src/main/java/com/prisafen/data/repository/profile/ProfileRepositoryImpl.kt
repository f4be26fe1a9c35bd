/*
 * Supplies the stored email as text, or an empty string when none is stored.
 */
package com.prisafen.data.repository.profile

import com.prisafen.data.util.AuthenticationManager
import com.prisafen.domain.repository.profile.ProfileRepository

import io.reactivex.Single

class ProfileRepositoryImpl(
    val authenticationManager: AuthenticationManager,
) : ProfileRepository {
    /**
     * The email is read when getEmail is called, not on subscription.
     */
    override fun getEmail(): Single<String> = Single.just(authenticationManager.getEmail()?.decodeToString() ?: "")
}
