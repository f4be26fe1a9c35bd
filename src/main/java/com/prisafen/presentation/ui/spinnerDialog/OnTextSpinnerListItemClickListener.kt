/*
 * Callback receiving the chosen ControllerSpinnerItem, which may be null.
 */
package com.prisafen.presentation.ui.spinnerDialog

interface OnTextSpinnerListItemClickListener {
    fun onItemClick(item: ControllerSpinnerItem?)
}
