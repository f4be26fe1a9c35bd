/*
 * Request body for clearing alerts; AlertID defaults to null, so callers may omit it.
 */
package com.prisafen.data.api

data class ClearAlertRequestModel(val AuthenticationToken: String,  val CloudID: String, val AlertID: Long? = null)
