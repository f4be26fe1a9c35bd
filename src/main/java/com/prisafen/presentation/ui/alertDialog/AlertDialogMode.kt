/*
 * Names the button layouts an alert dialog can use, each with a string key.
 */
package com.prisafen.presentation.ui.alertDialog

enum class AlertDialogMode(val mode: String) {
    ONE_BUTTON("one_button"),
    TWO_BUTTON("two_button"),
    THREE_BUTTON("three_button")
}
