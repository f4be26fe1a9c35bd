/*
 * Request body that carries a token and a subscription length in seconds.
 */
package com.prisafen.domain.model.controllers

data class ControllerRequestModel(
    val fcmToken: String,
    val subscribeForSeconds: Int
)
