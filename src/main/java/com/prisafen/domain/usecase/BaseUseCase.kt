/*
 * Declares an empty interface that some use case interfaces extend as a shared supertype.
 */
package com.prisafen.domain.usecase

interface BaseUseCase {

}
