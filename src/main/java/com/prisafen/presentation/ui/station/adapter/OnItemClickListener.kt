/*
 * Callbacks a station row uses to report start clicks, stop clicks and clicks on locked rows.
 */
package com.prisafen.presentation.ui.station.adapter

import com.prisafen.presentation.ui.station.model.Station

interface OnItemClickListener {

    fun onItemClick(item: Station?, position: Int)

    fun onStopClick(item: Station?, position: Int)

    fun operationStillRunning()

}
