/*
 * Maps a login reply's capitalized JSON keys onto camel-case properties through Gson's
 * SerializedName, pairing an action status with a failure reason, a token, connection and API
 * details, and user details.
 */
package com.prisafen.domain.model.authentication

import com.google.gson.annotations.SerializedName
import com.prisafen.domain.model.ActionStatus

data class LoginResponseModel(
    @SerializedName("ActionStatus") val actionStatus: ActionStatus,
    @SerializedName("FailReason") val failReason: String,
    @SerializedName("AuthenticationToken") val authenticationToken: String,
    @SerializedName("ConnectionID") val connectionID: String,
    @SerializedName("APIVersion") val apiVersion: String,
    @SerializedName("UserFullName") val userFullName: String,
    @SerializedName("UserEmail") val userEmail: String,
)
