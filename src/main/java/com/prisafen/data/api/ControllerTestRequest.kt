/*
 * Request body for a timed test run; either station bound may be null.
 */
package com.prisafen.data.api

data class ControllerTestRequest(val AuthenticationToken: String, val CloudID: String,  val RunDurationSeconds: Int,  val StartingStation: Int?, val EndingStation: Int?)
