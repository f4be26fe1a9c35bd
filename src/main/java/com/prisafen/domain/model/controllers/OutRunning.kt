package com.prisafen.domain.model.controllers

import com.prisafen.domain.model.manualOperation.OutputRunningType

/**
 * Data class equality compares all five fields, including the Reason text.
 */
data class OutRunning(
    val Number:Int,
    val OutputType:OutputRunningType,
    val TimeRemainingSeconds:Int,
    val ConfirmedOn:Boolean,
    val Reason:String
)
