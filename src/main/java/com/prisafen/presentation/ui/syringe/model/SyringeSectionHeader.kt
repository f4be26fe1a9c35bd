/*
 * A titled list section whose child items are its stations list itself.
 */
package com.prisafen.presentation.ui.syringe.model

import com.intrusoft.sectionedrecyclerview.Section

class SyringeSectionHeader(val title: String, val stations: ArrayList<SyringeStation>) : Section<SyringeStation> {
	
	override fun getChildItems(): MutableList<SyringeStation> = stations
	
}
