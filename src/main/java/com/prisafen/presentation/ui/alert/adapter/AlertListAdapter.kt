/*
 * A RecyclerView adapter that shows one row per AlertModel in alertList, inflating
 * layout_controller_list_item for each holder. It hands the same context and click listener to
 * every holder, so row and delete taps reach the caller.
 */
package com.prisafen.presentation.ui.alert.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prisafen.domain.model.alerts.AlertModel
import com.prisafen.presentation.R
import com.prisafen.presentation.ui.extension.inflate

import java.util.ArrayList

/**
 * alertList is a var, so a caller can swap the list, but RecyclerView redraws only after the
 * adapter is notified of the change.
 */
class AlertListAdapter(
    var alertList: ArrayList<AlertModel>,
    val context: Context?,
    val itemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<AlertListViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertListViewHolder {
        val inflatedView = parent.inflate(R.layout.layout_controller_list_item, false)
        return AlertListViewHolder(inflatedView, context, itemClickListener)
    }

    override fun getItemCount(): Int {
        // The row count, so the position passed to onBindViewHolder runs from 0 to count minus
        // one.
        return alertList.count()
    }

    override fun onBindViewHolder(holder: AlertListViewHolder, position: Int) {
        val alert = alertList[position]
        holder.bindAlert(alert)
    }

}
