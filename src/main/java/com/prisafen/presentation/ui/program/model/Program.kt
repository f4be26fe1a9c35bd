/*
 * Row model for the program list; isRunning drives the Running label.
 */
package com.prisafen.presentation.ui.program.model

data class Program(
    val name: String,
    var isRunning: Boolean
)
