/*
 * Request for an output advance; with no SerializedName annotations, the capitalized property
 * names themselves become the serialized keys.
 */
package com.prisafen.domain.model.advanceOutput

data class AdvanceOutputRequestModel(
    val CloudID: String,
    val TargetType: AOTargetType,
    val TargetNumber: Int,
    val Direction: AODirection
)
