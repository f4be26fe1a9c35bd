/*
 * Fills one recycled row from an AlertModel. The title comes from alertTypeExpanded and the status
 * text from timeStamp. A delete icon is shown, and taps are routed: the row calls onItemClick and
 * the icon calls onDeleteClicked.
 */
package com.prisafen.presentation.ui.alert.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prisafen.domain.model.alerts.AlertModel
import com.prisafen.presentation.R

class AlertListViewHolder(
    val view: View,
    val context: Context?,
    val itemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(view) {

    /**
     * Holders are reused for other positions, so both click listeners are set again on each bind
     * and capture the alert now shown.
     */
    fun bindAlert(alert: AlertModel) {

        view.findViewById<TextView>(R.id.titleTextView).text = alert.alertTypeExpanded
        view.findViewById<TextView>(R.id.statusTextView).text = alert.timeStamp

        view.setOnClickListener {
            itemClickListener?.onItemClick(alert)
        }

        // Visibility is set on every bind rather than left to the layout's default.
        val imageView = view.findViewById<ImageView>(R.id.imageView)
        imageView.visibility = View.VISIBLE
        // With a null context the drawable is null, which clears the icon.
        imageView.setImageDrawable(context?.getDrawable(R.mipmap.ic_delete))

        imageView.setOnClickListener {
            itemClickListener.onDeleteClicked(alert)
        }

    }

}
