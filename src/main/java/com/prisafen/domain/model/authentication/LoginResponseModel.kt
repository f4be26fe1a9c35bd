package com.prisafen.domain.model.authentication

import com.prisafen.domain.model.ActionStatus

/**
 * Every field is non-null, so FailReason and AuthenticationToken need values whatever ActionStatus
 * holds.
 */
data class LoginResponseModel(
    val ActionStatus: ActionStatus,
    val FailReason: String,
    val AuthenticationToken: String,
    val ConnectionID: String,
    val APIVersion: String,
    val UserFullName: String,
    val UserEmail: String,
)
