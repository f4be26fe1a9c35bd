/*
 * Fills one controller row. It sets a title from the display ID and optional description, four
 * status icons shown or hidden by whether their field is present, a firmware icon, an online or
 * offline label and a click handler. Every icon goes through updateColor, which loads the mipmap
 * through the context and returns a tinted, wrapped drawable. With a null context that drawable is
 * null and the status label is skipped. bindController must reset every view on each call because
 * rows are recycled.
 */
package com.prisafen.presentation.ui.controllers.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.prisafen.domain.model.controllers.ControllerModel
import com.prisafen.presentation.R

class ControllerListViewHolder(
    val view: View,
    val context: Context?,
    val itemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(view) {

    fun bindController(controller: ControllerModel) {
        // A null or empty description gives only the ID, for example "C12". Otherwise both parts
        // are joined, for example "C12 | Front lawn".
        if (controller.description.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.titleTextView).text = controller.displayControllerID
        } else {
            view.findViewById<TextView>(R.id.titleTextView).text =
                controller.displayControllerID + " | " + controller.description
        }
        // Each count icon appears only when its field is non-null, and is hidden otherwise; zero
        // tints it gray, any other value dark blue.
        controller.activePrograms?.let {
            view.findViewById<ImageView>(R.id.programImageView).visibility = View.VISIBLE
            if (it == 0) {
                view.findViewById<ImageView>(R.id.programImageView)
                    .setImageDrawable(updateColor(R.mipmap.ic_program, Color.GRAY))
            } else {
                view.findViewById<ImageView>(R.id.programImageView)
                    .setImageDrawable(updateColor(R.mipmap.ic_program, Color.parseColor("#1c466e")))
            }
        } ?: run { view.findViewById<ImageView>(R.id.programImageView).visibility = View.GONE }

        controller.activeStations?.let {
            view.findViewById<ImageView>(R.id.stationImageView).visibility = View.VISIBLE
            if (it == 0) {
                view.findViewById<ImageView>(R.id.stationImageView)
                    .setImageDrawable(updateColor(R.mipmap.ic_station, Color.GRAY))
            } else {
                view.findViewById<ImageView>(R.id.stationImageView)
                    .setImageDrawable(updateColor(R.mipmap.ic_station, Color.parseColor("#1c466e")))
            }
        } ?: run { view.findViewById<ImageView>(R.id.stationImageView).visibility = View.GONE }

        controller.rainHoldDays?.let {
            view.findViewById<ImageView>(R.id.rainHoldImageView).visibility = View.VISIBLE
            // rainHoldDays is a string, so only an empty string or exactly "0" turns gray. Values
            // such as "00" or " 0" fail both checks and are tinted dark blue.
            if (it.isEmpty() || it == "0") {
                view.findViewById<ImageView>(R.id.rainHoldImageView)
                    .setImageDrawable(updateColor(R.mipmap.ic_rain, Color.GRAY))
            } else {
                view.findViewById<ImageView>(R.id.rainHoldImageView)
                    .setImageDrawable(updateColor(R.mipmap.ic_rain, Color.parseColor("#1c466e")))
            }
        } ?: run { view.findViewById<ImageView>(R.id.rainHoldImageView).visibility = View.GONE }

        controller.alerts?.let {
            view.findViewById<ImageView>(R.id.alertImageView).visibility = View.VISIBLE
            if (it == 0) {
                view.findViewById<ImageView>(R.id.alertImageView)
                    .setImageDrawable(updateColor(R.mipmap.ic_alert, Color.GRAY))
            } else {
                view.findViewById<ImageView>(R.id.alertImageView)
                    .setImageDrawable(updateColor(R.mipmap.ic_alert, Color.parseColor("#1c466e")))
            }
        } ?: run { view.findViewById<ImageView>(R.id.alertImageView).visibility = View.GONE }

        // Unlike the four icons above, the firmware icon is shown on every bind. It is gray when
        // firmwareRequired is null or empty and red when it holds any text.
        view.findViewById<ImageView>(R.id.firmwareImageView).visibility = View.VISIBLE
        if (controller.firmwareRequired.isNullOrEmpty()) {
            view.findViewById<ImageView>(R.id.firmwareImageView)
                .setImageDrawable(updateColor(R.mipmap.ic_firmware, Color.GRAY))
        } else {
            view.findViewById<ImageView>(R.id.firmwareImageView)
                .setImageDrawable(updateColor(R.mipmap.ic_firmware, Color.parseColor("#c72c41")))
        }

        // Color and text are set only with a non-null context. Without one, a recycled row keeps
        // the status label from its previous bind.
        context?.let {
            if (controller.online) {
                view.findViewById<TextView>(R.id.statusTextView)
                    .setTextColor(it.resources.getColor(R.color.colorGreen))
                view.findViewById<TextView>(R.id.statusTextView).text = "Online"
            } else {
                view.findViewById<TextView>(R.id.statusTextView)
                    .setTextColor(it.resources.getColor(R.color.colorRed))
                view.findViewById<TextView>(R.id.statusTextView).text = "Offline"
            }
        }
        // The listener captures this bind's model, so a recycled holder reports the controller it
        // shows now.
        view.setOnClickListener { itemClickListener.onItemClick(controller) }
    }

    /**
     * Update Color of drawable
     * */
    fun updateColor(drawable: Int, tintColor: Int): Drawable? {
        // A null context gives a null drawable, and setImageDrawable then leaves the icon with no
        // image.
        val mDrawable: Drawable? = context?.let { AppCompatResources.getDrawable(it, drawable) }
        var wrapDrawable: Drawable? = null
        if (mDrawable != null) {
            wrapDrawable = DrawableCompat.wrap(mDrawable)
        }
        // DrawableCompat applies the tint in a way that also works on API levels without native
        // drawable tinting.
        wrapDrawable?.let { DrawableCompat.setTint(it, tintColor) }
        return wrapDrawable
    }
}
