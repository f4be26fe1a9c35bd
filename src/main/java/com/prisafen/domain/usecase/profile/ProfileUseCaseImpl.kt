/*
 * Returns the repository's email Single through the injected transformer. Unlike the other use
 * cases, the result is a bare String and not wrapped in a ResultState.
 */
package com.prisafen.domain.usecase.profile

import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.repository.profile.ProfileRepository

import io.reactivex.Single

internal class ProfileUseCaseImpl(
    val transformerSingle: STransformer<String>,
    val repository: ProfileRepository
) :
    ProfileUseCase {
    override fun getUserEmail(): Single<String> {
        return repository.getEmail().compose(transformerSingle)
    }

}
