/*
 * Defines three fixed constants: STOP_WATERING, RAIN_HOLD and LOCATION.
 */
package com.prisafen.presentation.ui.details

enum class DetailApiMode {
    STOP_WATERING, RAIN_HOLD, LOCATION
}
