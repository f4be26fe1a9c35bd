/*
 * Request body for api/AdvanceOutput, naming a target by type and number and the direction to
 * advance it.
 */
package com.prisafen.data.api

import com.prisafen.domain.model.advanceOutput.AODirection
import com.prisafen.domain.model.advanceOutput.AOTargetType

data class AdvanceOutputRequest(val AuthenticationToken: String,  val CloudID: String, val TargetType: AOTargetType, val TargetNumber: Int, val Direction: AODirection)
