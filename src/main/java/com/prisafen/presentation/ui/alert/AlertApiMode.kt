/*
 * Names two alert API operations: clearing alerts or listing them.
 */
package com.prisafen.presentation.ui.alert

enum class AlertApiMode {
    CLEAR_ALERT, ALERT_LIST
}
