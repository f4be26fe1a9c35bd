/*
 * Carries a cloud ID, a program number and the START or STOP state to request.
 */
package com.prisafen.domain.model.controllers

data class ProgramStartStopRequestModel(
    val CloudID:String,
    val ProgramNumber:Int,
    val State:ProgramState
)
