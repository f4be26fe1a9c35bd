/*
 * Callback a list row uses to pass its tapped ControllerSpinnerItem upward.
 */
package com.prisafen.presentation.ui.spinnerDialog.adapter

import com.prisafen.presentation.ui.spinnerDialog.ControllerSpinnerItem

interface OnTextSpinnerAdapterListItemClickListener {
    fun onItemClick(item: ControllerSpinnerItem)
}
