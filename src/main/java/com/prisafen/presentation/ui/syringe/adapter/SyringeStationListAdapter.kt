/*
 * Adapts a list of titled sections into a sectioned recycler list. Header rows show the section
 * title, and child rows bind a station through SyringeListViewHolder. Every child holder shares
 * the item-click and timer listeners passed to the constructor. The section list passed in is the
 * same list handed to the base adapter.
 */
package com.prisafen.presentation.ui.syringe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.intrusoft.sectionedrecyclerview.SectionRecyclerViewAdapter
import com.prisafen.presentation.R
import com.prisafen.presentation.ui.station.adapter.TimerListener
import com.prisafen.presentation.ui.syringe.model.SyringeSectionHeader
import com.prisafen.presentation.ui.syringe.model.SyringeStation

class SyringeStationListAdapter(
	val context: Context,
	val syringeStationList: ArrayList<SyringeSectionHeader>,
	val itemClickListener: OnSyringeItemClickListener,
	val timerListener: TimerListener?
) : SectionRecyclerViewAdapter<SyringeSectionHeader, SyringeStation, SyringeHeaderViewHolder, SyringeListViewHolder>(context, syringeStationList) {
	
	
	override fun onCreateSectionViewHolder(
		sectionViewGroup: ViewGroup?,
		viewType: Int
	): SyringeHeaderViewHolder {
		// The view is inflated with attachToRoot set to false because the recycler attaches it
		// itself.
		val view = LayoutInflater.from(context).inflate(R.layout.section_header, sectionViewGroup, false)
		return SyringeHeaderViewHolder(view)
	}
	
	override fun onBindSectionViewHolder(sectionViewHolder: SyringeHeaderViewHolder?, sectionPosition: Int, section: SyringeSectionHeader?) {
		// A null section, title or holder leaves the header unbound.
		section?.let {
			it.title?.let { title ->
				sectionViewHolder?.let {
					it.bindHeaderView(title)
				}
			}
		}
	}
	
	override fun onCreateChildViewHolder(
		childViewGroup: ViewGroup?,
		viewType: Int
	): SyringeListViewHolder {
		val view = LayoutInflater.from(context).inflate(R.layout.layout_list_item, childViewGroup, false)
		return SyringeListViewHolder(view, itemClickListener, this.timerListener)
	}
	
	override fun onBindChildViewHolder(
		childViewHolder: SyringeListViewHolder?,
		sectionPosition: Int,
		childPosition: Int,
		child: SyringeStation?
	) {
		child?.let {
			// Cancels a countdown left on a reused holder so the old timer stops updating this
			// row.
			childViewHolder?.countDownTimer?.let {
				childViewHolder?.countDownTimer?.cancel()
			}
			// The position is the index within the section, not across the whole adapter, and the
			// click and timer callbacks receive it.
			childViewHolder?.bindStation(it, childPosition)
		}
	}
	
}
