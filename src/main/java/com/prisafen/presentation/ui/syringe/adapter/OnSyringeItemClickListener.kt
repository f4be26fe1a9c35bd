/*
 * Callback contract a station row uses to report a row tap or a stop action.
 */
package com.prisafen.presentation.ui.syringe.adapter

import com.prisafen.presentation.ui.syringe.model.SyringeStation

interface OnSyringeItemClickListener {
	fun onItemClick(item: SyringeStation, position: Int)
	fun onStopClick(item: SyringeStation, position: Int)
}
