/*
 * Request body pairing a cloud ID with rain hold days, both held as strings.
 */
package com.prisafen.domain.model.controllers

data class RainHoldDaysRequestModel(
    val CloudID:String,
    val RainHoldDays:String
)
