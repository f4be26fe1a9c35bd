/*
 * Request body for adding a controller, identified only by its cloud ID.
 */
package com.prisafen.data.api

data class AddControllerRequest(val CloudID: String)
