/*
 * Two constants, START_WATERING and ADVANCE_OUTPUT, naming the syringe API modes.
 */
package com.prisafen.presentation.ui.syringe

enum class SyringeAPIMode {
    START_WATERING,
    ADVANCE_OUTPUT
}
