/*
 * Pairs each station test mode with its string value.
 */
package com.prisafen.presentation.ui.station

enum class StationAPIMode(val mode : String) {
    STATION_TEST("station_test"),
    ADVANCE_TEST("advance_test")
}
