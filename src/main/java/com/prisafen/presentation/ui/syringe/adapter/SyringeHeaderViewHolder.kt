/*
 * Holds one section header row and writes the given title into its title text view.
 */
package com.prisafen.presentation.ui.syringe.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prisafen.presentation.R

class SyringeHeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
	
	fun bindHeaderView(title: String) {
		view.findViewById<TextView>(R.id.titleTextView).text = title
	}
	
}
