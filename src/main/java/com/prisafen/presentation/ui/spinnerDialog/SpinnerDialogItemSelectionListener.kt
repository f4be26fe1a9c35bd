/*
 * Callback receiving the picker value confirmed in SpinnerDialogFragment.
 */
package com.prisafen.presentation.ui.spinnerDialog

interface SpinnerDialogItemSelectionListener {
    fun onItemSelected(position: Int)
}
