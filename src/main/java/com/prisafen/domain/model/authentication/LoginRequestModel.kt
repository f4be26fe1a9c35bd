/*
 * Groups user name, password, application ID and application version as four required strings.
 */
package com.prisafen.domain.model.authentication

data class LoginRequestModel(
    val UserName: String,
    val UserPassword: String,
    val ApplicationID: String,
    val ApplicationVersion: String,
)
