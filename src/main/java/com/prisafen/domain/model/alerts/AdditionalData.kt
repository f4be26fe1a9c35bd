/*
 * Extra alert detail: a description and a list carried as one string.
 */
package com.prisafen.domain.model.alerts

import com.google.gson.annotations.SerializedName

data class AdditionalData(
    @SerializedName("Description") val description: String,
    @SerializedName("List") val list: String
)
