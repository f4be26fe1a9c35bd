/*
 * Same fields as the list request, plus the cloud ID of the controller to query.
 */
package com.prisafen.data.api

data class ControllerStatusRequest(val CloudID: String, val AuthenticationToken: String, val SubscribeForSeconds: Int, val SubscribeForAccessToken: String)
