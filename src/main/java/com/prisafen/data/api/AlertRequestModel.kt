/*
 * Request body for fetching alerts: the session token plus the controller's cloud ID.
 */
package com.prisafen.data.api

data class AlertRequestModel(val AuthenticationToken: String,  val CloudID: String)
