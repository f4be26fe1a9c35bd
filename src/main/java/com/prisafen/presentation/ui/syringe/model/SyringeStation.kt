/*
 * Row model for one station, where timer, startTimer and reason drive its countdown display.
 */
package com.prisafen.presentation.ui.syringe.model

import com.prisafen.domain.model.manualOperation.OutputRunningType

data class SyringeStation(
	val id : Int,
	val name: String,
	var timer : Int = 0,
	var type : OutputRunningType,
	var startTimer: Boolean = true,
	var reason : String? = null
)
