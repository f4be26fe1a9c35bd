package com.prisafen.presentation.ui.details.adapter

/**
 * Enum classes for different category of displaying items
 */
enum class DetailItem {
    /**
     * Row types passed to the click listener to say which row was tapped.
     */
    PROGRAM,
    STATION,
    ALERT,
    RAINHOLD,
    FLOW,
    NONE
}
