/*
 * Binds one Program to a list row by showing its name and passing taps, with the position bound at
 * that moment, to the OnItemClickListener. A green Running label appears only for running
 * programs.
 */
package com.prisafen.presentation.ui.program.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.prisafen.presentation.R
import com.prisafen.presentation.ui.program.model.Program


class ControllerListViewHolder(
    val context: Context,
    val view: View,
    val itemClickListener: OnItemClickListener

) : RecyclerView.ViewHolder(view) {
    /**
     * These extension getters look the view up with findViewById on every access; nothing is
     * cached.
     */
    private val View.listTextView get() = findViewById<android.widget.TextView>(R.id.listTextView)
    private val View.timerTextView get() = findViewById<android.widget.TextView>(R.id.timerTextView)

    fun bindProgram(program: Program, position: Int) {
        view.listTextView.text = program.name
        view.setOnClickListener { itemClickListener?.onItemClick(program, position) }
        if (program.isRunning) {
            view.timerTextView.visibility = View.VISIBLE
            view.timerTextView.text = "Running"
            view.timerTextView.setTextColor(context.resources.getColor(R.color.colorGreen))
        } else {
            // Hiding the label here as well keeps a recycled row from showing the previous item's
            // label.
            view.timerTextView.visibility = View.GONE
        }
    }
}
