/*
 * Rain hold request body; the number of days is sent as a string.
 */
package com.prisafen.data.api

data class RainHoldRequest(
    val AuthenticationToken: String,
    val CloudID: String,
    val RainHoldDays: String
)
