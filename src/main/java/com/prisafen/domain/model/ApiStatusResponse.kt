package com.prisafen.domain.model

/**
 * Holds only a status; the property shares its name with the enum type.
 */
data class ApiStatusResponse(
    val ActionStatus: ActionStatus
)
