/*
 * Request body for listing controllers, with a subscription length in seconds and an access token.
 */
package com.prisafen.data.api

data class ControllerRequest(val AuthenticationToken: String, val SubscribeForSeconds: Int, val SubscribeForAccessToken: String)
