/*
 * Carries a cloud identifier and run duration, with starting and ending stations that may each be
 * null.
 */
package com.prisafen.domain.model.stations

data class StationTestRequestModel (
    val CloudID: String,
    val RunDurationSeconds: Int,
    val StartingStation: Int?,
    val  EndingStation: Int?
        )
