/*
 * Shows one station row: its name, plus a status text that is either a fixed green label or a gray
 * countdown. bindStation installs the click handler, then takes the station path or the
 * master/pump path. Both paths may start a CountDownTimer that rewrites station.timer every
 * second. When the timer finishes, it zeroes station.timer, hides the text and reports through
 * TimerListener. The timer is kept in countDownTimer so the adapter can cancel it before
 * rebinding.
 */
package com.prisafen.presentation.ui.station.adapter

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisafen.domain.model.manualOperation.OutputRunningType
import com.prisafen.presentation.R
import com.prisafen.presentation.ui.station.model.Station

class StationListViewHolder(val context: Context,
                            val view: View,
                            val itemClickListener: OnItemClickListener?,
                            val timerListener: TimerListener?,
                            val hideStopController: Boolean) : RecyclerView.ViewHolder(view) {

    /**
     * Read only in onTick; when true, ticks stop refreshing the text and zero station.timer.
     */
    var stopClicked = false

    var countDownTimer: CountDownTimer? = null

    fun bindStation(station: Station, position: Int, restrictUserInteraction: Boolean) {
        view.findViewById<TextView>(R.id.listTextView).text = station.name

        // The handler captures this bind's station and position. A running timer (timer > 0) turns
        // a click into a stop request; otherwise the click is a start request.
        view.setOnClickListener {
            // Master and pump rows are locked while restrictUserInteraction is set; station rows
            // never are.
            if((station.type == OutputRunningType.MASTER || station.type == OutputRunningType.PUMP )
                    && restrictUserInteraction){
                itemClickListener?.operationStillRunning()
            } else {
                if (station.timer > 0) {
                    itemClickListener?.onStopClick(station, position)
                } else {
                    itemClickListener?.onItemClick(station, position)
                }
            }
        }

        if(station.type == OutputRunningType.STATION){
            processStation(station)
        } else {
            processMasterAndPump(station)
        }
    }

    fun processMasterAndPump(station: Station) {
        if(station.reason == "AUTO"){
            setTimerText("Auto/On")
        } else if(station.reason == "???"){
            setTimerText("ON")
        } else {
            // Hidden first; processRemainingTime makes it visible again if time remains.
            view.findViewById<TextView>(R.id.timerTextView).visibility = View.GONE
            if (station.timer > 0) {
                processRemainingTime(station)
            }
        }
    }

    fun setTimerText(text: String){
        view.findViewById<TextView>(R.id.timerTextView).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.timerTextView).setTextColor(context.resources.getColor(R.color.colorGreen))
        view.findViewById<TextView>(R.id.timerTextView).text = text
    }

    /**
     * The MV/PUMP label takes priority over a running timer.
     */
    fun processStation(station: Station){
        if(station.reason == "MV/PUMP") {
            setTimerText("MV/PUMP")
        } else if (station.timer > 0) {
            processRemainingTime(station)
        } else {
            view.findViewById<TextView>(R.id.timerTextView).visibility = View.GONE
        }
    }

    fun processRemainingTime(station: Station){
        view.findViewById<TextView>(R.id.timerTextView).visibility = View.VISIBLE

        // station.timer holds the remaining time in seconds
        val timeInMilliseconds = (station.timer * 1000).toLong()

        // Example: a timer of 90 gives 90000 ms, counted down in one-second ticks.
        countDownTimer = object : CountDownTimer(timeInMilliseconds, 1000){
            override fun onFinish() {
                station.timer = 0
                view.findViewById<TextView>(R.id.timerTextView).visibility = View.GONE
                // This position is the holder's own position property, not bindStation's argument.
                timerListener?.onTimerStops(position)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Once stopped or zeroed, ticks leave the text alone, but the timer still runs on
                // to onFinish.
                if(stopClicked || station.timer <= 0){
                    station.timer = 0
                } else {
                    val seconds = millisUntilFinished / 1000 % 60
                    val minutes = millisUntilFinished / 1000 / 60
                    val text = when(station.reason){
                        "TEST" -> "Test: $minutes min, $seconds sec"
                        else -> "$minutes min, $seconds sec"
                    }
                    view.findViewById<TextView>(R.id.timerTextView).text = text
                    view.findViewById<TextView>(R.id.timerTextView).setTextColor(context.resources.getColor(R.color.colorGray))
                    // Example: 125000 ms left shows 2 min, 5 sec and stores 125; hours count as
                    // minutes.
                    station.timer = (minutes.toInt()) * 60 + seconds.toInt()
                }
            }
        }
        countDownTimer!!.start()
    }
}
