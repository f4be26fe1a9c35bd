/*
 * Shows a list of ControllerModel items in a RecyclerView. Each row inflates the same item layout
 * and gets its own ControllerListViewHolder. The adapter passes the shared context and click
 * listener to every holder, and the holder does all the binding.
 */
package com.prisafen.presentation.ui.controllers.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prisafen.domain.model.controllers.ControllerModel
import com.prisafen.presentation.R
import com.prisafen.presentation.ui.extension.inflate
import java.util.ArrayList

/**
 * controllerList is a public var, and the adapter never calls notify itself, so a caller that
 * swaps or edits the list must notify it for the rows to refresh.
 */
class ControllerListAdapter(
    var controllerList: ArrayList<ControllerModel>,
    val context: Context?,
    val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ControllerListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ControllerListViewHolder {
        val view = parent.inflate(R.layout.layout_controller_list_item, false)
        return ControllerListViewHolder(view, context, itemClickListener)
    }

    override fun getItemCount(): Int = controllerList.size

    override fun onBindViewHolder(holder: ControllerListViewHolder, position: Int) {
        holder.bindController(controllerList[position])
    }
}
