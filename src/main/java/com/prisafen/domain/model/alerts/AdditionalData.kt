package com.prisafen.domain.model.alerts

/**
 * Both fields are non-null Strings; List holds a single String, not a collection.
 */
data class AdditionalData(
    val Description: String,
    val List: String
)
