package com.prisafen.presentation.ui.details.adapter

/**
 * Callback interface for when an item in this list has been selected
 */
interface OnControllerDetailsListClickListener {
    /**
     * Receives the type of a tapped row that shows an image.
     */
    fun onClick(detailItem: DetailItem)
}
