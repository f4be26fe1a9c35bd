/*
 * Response body holding only the action status, read from the ActionStatus JSON key.
 */
package com.prisafen.domain.model

import com.google.gson.annotations.SerializedName

data class ApiStatusResponse(
    @SerializedName("ActionStatus") val actionStatus: ActionStatus
)
