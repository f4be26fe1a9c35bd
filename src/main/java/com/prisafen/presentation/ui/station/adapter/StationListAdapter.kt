/*
 * Feeds sectioned station data into a RecyclerView: each StationSectionHeader becomes a title row
 * and each Station becomes a list row. Headers are bound through TextViewHolder and stations
 * through StationListViewHolder. Each StationListViewHolder gets the click listener, the timer
 * listener and hideStopController once, when it is created. It gets restrictUserInteraction each
 * time it is bound, so changing that var affects rows only as they are rebound.
 */
package com.prisafen.presentation.ui.station.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.intrusoft.sectionedrecyclerview.SectionRecyclerViewAdapter
import com.prisafen.presentation.R
import com.prisafen.presentation.ui.station.model.Station
import com.prisafen.presentation.ui.station.model.StationSectionHeader

class StationListAdapter(val context: Context, var stationList: ArrayList<StationSectionHeader>,
                            val itemClickListener: OnItemClickListener?,
                            val timerListener: TimerListener?,
                            val hideStopController: Boolean = true,
                            var restrictUserInteraction: Boolean = false) : SectionRecyclerViewAdapter<StationSectionHeader, Station, TextViewHolder, StationListViewHolder>(context, stationList) {

    override fun onCreateSectionViewHolder(sectionViewGroup: ViewGroup?, viewType: Int): TextViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.section_header, sectionViewGroup, false)
        return TextViewHolder(view)
    }

    override fun onBindSectionViewHolder(holder: TextViewHolder?, sectionPosition: Int, header: StationSectionHeader?) {
        // A null header or title skips binding, so a recycled header row keeps its previous text.
        header?.title?.let { title ->
            holder?.bindHeaderView(title)
        }
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup?, viewType: Int): StationListViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.layout_list_item, childViewGroup, false)
        return StationListViewHolder(this.context, view, itemClickListener, timerListener, hideStopController)
    }

    override fun onBindChildViewHolder(holder: StationListViewHolder?, sectionPosition: Int, childPosition: Int, station: Station?) {
        // A null station skips binding entirely, so the row keeps whatever an earlier bind left in
        // it.
        station?.let{
            // Stop any countdown still running on a recycled holder
            if(holder?.countDownTimer != null){
                holder?.countDownTimer?.cancel()
            }
            // The click handler captures restrictUserInteraction as it is at this bind, not its
            // later value.
            holder?.bindStation(it, childPosition, restrictUserInteraction)
        }
    }

}
