/*
 * Callback for a row whose countdown has finished, given the holder's position.
 */
package com.prisafen.presentation.ui.station.adapter

interface TimerListener {

    fun onTimerStops(position: Int)

}
