/*
 * Spinner entry holding a name, an optional description and a coordinate pair.
 */
package com.prisafen.presentation.ui.spinnerDialog

data class ControllerSpinnerItem(
    val name: String,
    val description: String?,
    val lat: Double,
    val long: Double
)
