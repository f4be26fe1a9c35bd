/*
 * Declares the profile contract, which only reads an email string as a Single.
 */
package com.prisafen.domain.repository.profile

import com.prisafen.domain.repository.BaseRepository
import io.reactivex.Single

interface ProfileRepository : BaseRepository {
    fun getEmail() : Single<String>
}
