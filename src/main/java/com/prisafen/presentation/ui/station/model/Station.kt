/*
 * Holds one station's display and control state. Id and name are fixed, and the timer, output
 * type, confirmation, interaction lock, reason and valve/pump fields can change.
 */
package com.prisafen.presentation.ui.station.model

import com.prisafen.domain.model.manualOperation.OutputRunningType

data class Station(
    val id: Int,
    val name: String,
    var timer: Int = 0,
    var type: OutputRunningType,
    var confirmOn: Boolean = false,
    var restrictUserInteraction: Boolean = false,
    var reason: String? = null,
    var masterValveOperation : String? = null,
    var pumpOperation : String? = null
)
