/*
 * RecyclerView adapter over programList. Each row inflates layout_list_item into a
 * ControllerListViewHolder that shares one context and one click listener. Binding hands the item
 * at the position to bindProgram.
 */
package com.prisafen.presentation.ui.program.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prisafen.presentation.R
import com.prisafen.presentation.ui.extension.inflate
import com.prisafen.presentation.ui.program.model.Program

class ProgramListAdapter(
    val context: Context,
    var programList: ArrayList<Program>,
    val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ControllerListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ControllerListViewHolder {
        val view = parent.inflate(R.layout.layout_list_item, false)
        return ControllerListViewHolder(context, view, itemClickListener)
    }

    override fun getItemCount(): Int {
        return programList.size
    }

    override fun onBindViewHolder(holder: ControllerListViewHolder, position: Int) {
        // The position comes from RecyclerView and indexes programList directly, so it must stay
        // below getItemCount.
        val item = programList[position]
        holder.bindProgram(item, position)
    }
}
