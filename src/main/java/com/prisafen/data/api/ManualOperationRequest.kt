/*
 * Request body for a manual operation, giving a mode and the list of outputs it covers;
 * AllOffFirst is false unless a caller sets it.
 */
package com.prisafen.data.api

import com.prisafen.domain.model.manualOperation.ManualOperationMode
import com.prisafen.domain.model.manualOperation.Output

data class ManualOperationRequest(
    val AuthenticationToken: String,
    val CloudID: String,
    val Mode: ManualOperationMode,
    val AllOffFirst: Boolean = false,
    val OutputList: ArrayList<Output>
)
