/*
 * Names the two program actions, each paired with a lowercase string value.
 */
package com.prisafen.presentation.ui.program

enum class ProgramApiMode(val mode: String){
    PROGRAM_START("program_start"),
    PROGRAM_STOP("program_stop")
}
