/*
 * Callbacks the dialog calls before it dismisses, for the positive and negative buttons.
 */
package com.prisafen.presentation.ui.alertDialog

interface AlertDialogButtonClickListener {
    fun onPositiveButtonClicked()
    fun onNegativeButtonClicked()
}
