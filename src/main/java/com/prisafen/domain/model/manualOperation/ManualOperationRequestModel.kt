/*
 * Bundles a cloud identifier, run mode and output list; AllOffFirst defaults to false unless
 * given.
 */
package com.prisafen.domain.model.manualOperation

data class ManualOperationRequestModel (
    val CloudID: String,
    val Mode: ManualOperationMode,
    val AllOffFirst: Boolean = false,
    val OutputList: ArrayList<Output>
)
