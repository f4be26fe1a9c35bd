/*
 * Holds a section header row and writes each given title into its titleTextView.
 */
package com.prisafen.presentation.ui.station.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisafen.presentation.R

class TextViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    fun bindHeaderView(title: String) {
        view.findViewById<TextView>(R.id.titleTextView).text = title
    }

}
