/*
 * Binds ControllerSpinnerItem entries to row views. Each holder is created with the context and
 * the click listener passed in here, and the text on each row is set by the holder's
 * bindController.
 */
package com.prisafen.presentation.ui.spinnerDialog.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prisafen.presentation.R
import com.prisafen.presentation.ui.extension.inflate
import com.prisafen.presentation.ui.spinnerDialog.ControllerSpinnerItem

/**
 * The list is read by reference, so rows change only after one of the adapter's notify methods is
 * called.
 */
class SpinnerTextDialogListAdapter(
    var controllerList: ArrayList<ControllerSpinnerItem>,
    val context: Context?,
    val itemClickListener: OnTextSpinnerAdapterListItemClickListener
) : RecyclerView.Adapter<SpinnerTextDialogListViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpinnerTextDialogListViewHolder {
        val view = parent.inflate(R.layout.layout_controller_list_item, false)
        return SpinnerTextDialogListViewHolder(view, context, itemClickListener)
    }

    override fun onBindViewHolder(holder: SpinnerTextDialogListViewHolder, position: Int) {
        // Rows are reused, so bindController sets every text and the click target again for the
        // new item.
        holder.bindController(controllerList[position])
    }

    override fun getItemCount(): Int = controllerList.size
}
