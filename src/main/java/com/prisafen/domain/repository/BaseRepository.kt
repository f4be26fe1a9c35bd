/*
 * Declares an empty interface that several repository interfaces extend as a shared supertype.
 */
package com.prisafen.domain.repository

interface BaseRepository {

}
