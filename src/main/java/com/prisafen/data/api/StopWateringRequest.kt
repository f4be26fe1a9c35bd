/*
 * Request body to stop watering for a cloud ID, using the given HaltType.
 */
package com.prisafen.data.api

import com.prisafen.domain.model.controllers.HaltType

data class StopWateringRequest(
    val AuthenticationToken: String,
    val CloudID: String,
    val HaltType: HaltType
)
