package com.prisafen.presentation.ui.details.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.prisafen.presentation.R
import com.prisafen.presentation.ui.details.model.ControllerDetail


/**
 * To hold views of each row and move the data between view and actual data
 *
 * @property view                   Item view to hold the particular cell
 * @property context                Parent view context
 * @property onControllerDetailsListClickListener   Handling click events happened on each cell
 *
 */
class ControllerListViewHolder(
    val view: View,
    val context: Context?,
    val onControllerDetailsListClickListener: OnControllerDetailsListClickListener
) : RecyclerView.ViewHolder(view) {
    private val View.detailImageView get() = findViewById<android.widget.ImageView>(R.id.detailImageView)
    private val View.keyTextView get() = findViewById<android.widget.TextView>(R.id.keyTextView)
    private val View.valueTextView get() = findViewById<android.widget.TextView>(R.id.valueTextView)
    private val View.arrowImageView get() = findViewById<android.widget.ImageView>(R.id.arrowImageView)

    var countDownTimer: CountDownTimer? = null
    private val valueTextColors = view.valueTextView.textColors

    /**
     * To bind the controller details with item view
     * @param controller
     */
    fun bindController(controller: ControllerDetail) {
        view.keyTextView.text = controller.key
        view.valueTextView.text = controller.value
        // Only rows with a positive image resource show the icon and send their type to the
        // listener when tapped.
        if (controller.imageId > 0) {
            context?.let {
                view.detailImageView.visibility = VISIBLE
                view.detailImageView.setImageDrawable(updateColor(controller.imageId, Color.parseColor("#1c466e")))
            }
            view.setOnClickListener {
                onControllerDetailsListClickListener.onClick(controller.type)
            }
        } else {
            view.detailImageView.visibility = GONE
            view.setOnClickListener(null)
        }

        if (controller.isTappable) {
            view.arrowImageView.visibility = VISIBLE
            view.arrowImageView.setImageDrawable(
                updateColor(
                    R.mipmap.ic_arrow,
                    Color.parseColor("#CC0000")
                )
            )
        } else {
            view.arrowImageView.visibility = GONE
        }
        controller.textColor?.let { color ->
            view.valueTextView.setTextColor(color)
        } ?: view.valueTextView.setTextColor(valueTextColors)
        // timer is in seconds: 90 becomes 90000 ms, counted down once a second.
        if (controller.timer > 0) {
            val timer = (controller.timer * 1000).toLong()
            countDownTimer = object : CountDownTimer(timer, 1000) {
                // Zeroing the model's timer makes a later bind show the plain value instead of
                // starting another countdown.
                override fun onFinish() {
                    controller.timer = 0
                    view.valueTextView.text = controller.value
                }

                // For 90000 ms left this shows 1 min, 30 sec and stores 90 back in the model, so a
                // rebind resumes from the remaining time; hours count as minutes (2 h is 120 min).
                override fun onTick(millisUntilFinished: Long) {
                    val seconds = millisUntilFinished / 1000
                    val minutes = seconds / 60L
                    val secondsLeft = seconds % 60
                    view.valueTextView.text =
                        "${controller.value} (${minutes} min, ${secondsLeft} sec)"
                    controller.timer = minutes.toInt() * 60 + secondsLeft.toInt()
                }
            }
            countDownTimer?.start()
        } else {
            view.valueTextView.text = controller.value
        }
    }

    /**
     * To update the drawable
     */
    fun updateColor(drawableRes: Int, tintColor: Int): Drawable? {
        // Returns null when there is no context; wrapping lets the tint apply on older platform
        // versions.
        val drawable = context?.let {
            AppCompatResources.getDrawable(it, drawableRes)
        }
        val wrapped = drawable?.let { DrawableCompat.wrap(it) }
        wrapped?.let { DrawableCompat.setTint(it, tintColor) }
        return wrapped
    }
}
