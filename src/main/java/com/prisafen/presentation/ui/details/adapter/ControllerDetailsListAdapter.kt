package com.prisafen.presentation.ui.details.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prisafen.presentation.R
import com.prisafen.presentation.ui.details.model.ControllerDetail
import com.prisafen.presentation.ui.extension.inflate

/**
 * Adapter to show the list of items when click on the particular screen
 *
 * @property controllerDetailList   List of items which is need to render inside reyclerview
 * @property context                Passed to each view holder to load drawables
 * @property onControllerDetailsListClickListener   Handle the child item click event
 *
 */
class ControllerDetailsListAdapter(
    var controllerDetailList: ArrayList<ControllerDetail>,
    val context: Context?,
    var onControllerDetailsListClickListener: OnControllerDetailsListClickListener
) : RecyclerView.Adapter<ControllerListViewHolder>() {

    /**
     * Every row uses the same layout; the holder gets the context for tinting icons and the
     * listener for row taps.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ControllerListViewHolder {
        val itemView = parent.inflate(R.layout.layout_controller_detail_item, false)
        return ControllerListViewHolder(
            itemView,
            context,
            onControllerDetailsListClickListener
        )
    }

    override fun getItemCount(): Int = controllerDetailList.size

    override fun onBindViewHolder(holder: ControllerListViewHolder, position: Int) {
        val controllerDetail = controllerDetailList[position]
        // Holders are recycled, so the timer started for the previous row is cancelled first;
        // otherwise it would keep writing its countdown into this row's text.
        holder.countDownTimer?.cancel()
        holder.bindController(controllerDetail)
    }
}
