/*
 * Callback reporting a tapped string and its position in the list.
 */
package com.prisafen.presentation.ui.spinnerDialog.adapter

interface SpinnerDialogAdapterItemClickListener {
    fun onItemSelected(item: String, position: Int)
}
