/*
 * Fills one controller row: a title built from the name and optional description, and a status
 * line showing the coordinates or a prompt to locate the controller. A tap hands the bound item to
 * the listener.
 */
package com.prisafen.presentation.ui.spinnerDialog.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisafen.presentation.R
import com.prisafen.presentation.ui.spinnerDialog.ControllerSpinnerItem

class SpinnerTextDialogListViewHolder(
    val view: View,
    val context: Context?,
    val itemClickListener: OnTextSpinnerAdapterListItemClickListener
) : RecyclerView.ViewHolder(view) {
    fun bindController(controller: ControllerSpinnerItem) {
        controller.let {
            // A null or empty description shows only the name; name "A" with description "B" shows
            // "A | B".
            if (it.description.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.titleTextView).text = it.name
            } else {
                view.findViewById<TextView>(R.id.titleTextView).text = "${it.name} | ${it.description}"
            }

            // Both values must be nonzero; lat 0.0 with long 12.5 still shows the locate prompt.
            if (it.lat != 0.0 && it.long != 0.0) {
                view.findViewById<TextView>(R.id.statusTextView).text = "Lat:${it.lat}, Long:${it.long}"
            } else {
                view.findViewById<TextView>(R.id.statusTextView).text = "Please locate the controller."
            }

            // The listener is set again on each bind, so a tap reports the item bound most
            // recently.
            view.setOnClickListener {
                itemClickListener.onItemClick(controller)
            }
        }
    }
}
