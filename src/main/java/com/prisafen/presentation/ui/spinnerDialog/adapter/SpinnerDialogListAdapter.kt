/*
 * Shows a list of strings as rows and keeps a single-selection highlight. All holders read and
 * write the adapter's selectedPosition. A tap stores the row's position, reports the value to the
 * listener and rebinds every row, so only the stored position gets the blue background. The
 * listener is optional: when it is null, taps still move the highlight.
 */
package com.prisafen.presentation.ui.spinnerDialog.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisafen.presentation.R
import com.prisafen.presentation.ui.extension.inflate

class SpinnerDialogListAdapter(val list: ArrayList<String>) :
    RecyclerView.Adapter<SpinnerDialogListAdapter.SpinnerListViewHolder>() {
    /**
     * -1 matches no position, so no row is highlighted until the first tap.
     */
    private var selectedPosition: Int = -1

    var spinnerDialogAdapterItemClickListener: SpinnerDialogAdapterItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpinnerListViewHolder {
        val view = parent.inflate(R.layout.layout_spinner_list_item, false)
        return SpinnerListViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: SpinnerListViewHolder, position: Int) {
        holder.bindController(list[position], position)
    }

    inner class SpinnerListViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindController(value: String, position: Int) {
            view.findViewById<TextView>(R.id.spinnerTextView).text = value
            if (selectedPosition == position) {
                view.setBackgroundColor(Color.parseColor("#D6E5FA"))
            } else {
                view.setBackgroundColor(Color.parseColor("#ffffff"))
            }

            // The position is captured at bind time. Example: row 2 is selected and row 5 is
            // tapped, so selectedPosition becomes 5 and the full rebind turns row 2 white and row
            // 5 blue.
            view.setOnClickListener {
                selectedPosition = position
                spinnerDialogAdapterItemClickListener?.onItemSelected(value, position)
                notifyDataSetChanged()
            }
        }
    }
}
