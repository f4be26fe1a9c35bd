/*
 * Holds one key and value row with display settings; only key, value and textColor are read-only.
 */
package com.prisafen.presentation.ui.details.model

import com.prisafen.presentation.ui.details.adapter.DetailItem

data class ControllerDetail (
        val key: String,
        val value: String,
        val textColor:Int? = null,
        var timer:Int = 0,
        var imageId:Int = 0,
        var type: DetailItem,
        var isTappable:Boolean = false
)
