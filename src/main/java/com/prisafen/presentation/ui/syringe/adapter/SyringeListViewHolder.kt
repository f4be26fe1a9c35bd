/*
 * Binds one station row and shows its name. Taps are forwarded only while the station has no time
 * left. When time remains and startTimer is set, the holder runs a one-second countdown that shows
 * the remaining time, writes it back into station.timer and reports completion through the timer
 * listener. The adapter cancels any earlier countdown before it rebinds the holder.
 */
package com.prisafen.presentation.ui.syringe.adapter

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prisafen.presentation.R
import com.prisafen.presentation.ui.station.adapter.TimerListener
import com.prisafen.presentation.ui.syringe.model.SyringeStation

class SyringeListViewHolder(
	val view: View,
	val itemClickListener: OnSyringeItemClickListener,
	val timerListener: TimerListener?
) : RecyclerView.ViewHolder(view) {
	
	var countDownTimer: CountDownTimer? = null
	
	fun bindStation(station: SyringeStation, position: Int) {
		
		view.findViewById<TextView>(R.id.listTextView).text = station.name
		view.setOnClickListener {
			// Rows with time remaining ignore taps, and this includes paused rows where startTimer
			// is false.
			if (station.timer == 0) {
				itemClickListener?.onItemClick(station, position)
			}
		}
		if (station.timer > 0 && station.startTimer) {
			view.findViewById<TextView>(R.id.timerTextView).visibility = View.VISIBLE
			// The duration is timer seconds times 1000, so a timer of 90 gives 90000 ms, ticking
			// once per second.
			countDownTimer = object : CountDownTimer((station.timer * 1000).toLong(), 1000) {
				override fun onTick(millisUntilFinished: Long) {
					if (station.timer > 0 && station.startTimer) {
						val minute = millisUntilFinished / 1000 / 60
						val second = (millisUntilFinished / 1000) % 60
						view.findViewById<TextView>(R.id.timerTextView).text =
							if (station.reason == "TEST") "Test: $minute min, $second sec" else "$minute min, $second sec"
						// Writes the remaining whole seconds back into the model, so a later
						// rebind restarts from here; 75400 ms left gives 1 min, 15 sec, and timer
						// becomes 75.
						station.timer = minute.toInt() * 60 + second.toInt()
					}
				}
				
				override fun onFinish() {
					view.findViewById<TextView>(R.id.timerTextView).visibility = View.GONE
					timerListener?.onTimerStops(position)
				}
			}.start()
		} else {
			// Stops this holder's earlier countdown so that a reused view no longer updates.
			countDownTimer?.let { it.cancel() }
			view.findViewById<TextView>(R.id.timerTextView).visibility = View.GONE
			// Paused rows with time left add the stored timer value to the name.
			if (!station.startTimer && station.timer > 0) {
				view.findViewById<TextView>(R.id.listTextView).text = "${station.name} (${station.timer} min)"
				
			}
		}
		
	}
	
}
