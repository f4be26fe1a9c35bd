/*
 * Request body that sets the state of one program number for a cloud ID.
 */
package com.prisafen.data.api

import com.prisafen.domain.model.controllers.ProgramState

data class ProgramStartOrStopRequest(
    val AuthenticationToken: String,
    val CloudID: String,
    val ProgramNumber: Int,
    val State: ProgramState
)
