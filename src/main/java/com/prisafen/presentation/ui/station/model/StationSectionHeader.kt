/*
 * Groups stations under a title, as one section of a sectioned RecyclerView.
 */
package com.prisafen.presentation.ui.station.model

import com.intrusoft.sectionedrecyclerview.Section

class StationSectionHeader(
    val title: String,
    val stations: ArrayList<Station>
) : Section<Station> {

    override fun getChildItems(): List<Station> {
        // Returns the backing list itself, so later changes to stations show here.
        return stations
    }
}
