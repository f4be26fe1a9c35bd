/*
 * Only two search modes, ZIPCODE and LATLONG, with no fields or behaviour.
 */
package com.prisafen.presentation.ui.weather

enum class WeatherSearchMode {
    ZIPCODE,
    LATLONG
}
