/*
 * Request body that carries a single identifier string and no other fields.
 */
package com.prisafen.domain.model.controllers

data class StopWateringRequestModel(
    val clouldId:String
)
