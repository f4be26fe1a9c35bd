package com.prisafen.domain.model.controllers

import com.prisafen.domain.model.manualOperation.OutputRunningType

/**
 * ProgramNumber is a String here, unlike the Int in ProgramStartStopRequestModel.
 */
data class ProgramsRunning(
    val ProgramNumber:String,
    val RepeatsRemaining:Int,
    val RunMode:String,
    val StationRunning:Int,
    val ProgramType:OutputRunningType
)
