/*
 * Takes the same token and seconds as ControllerRequestModel, plus a CloudID.
 */
package com.prisafen.domain.model.controllers

data class ControllerStatusRequestModel(
    val CloudID: String,
    val fcmToken: String,
    val subscribeForSeconds: Int
)
