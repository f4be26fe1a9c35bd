/*
 * Callbacks a row fires when the row or its delete icon is tapped.
 */
package com.prisafen.presentation.ui.alert.adapter

import com.prisafen.domain.model.alerts.AlertModel

interface OnItemClickListener {
    fun onItemClick(item: AlertModel?)
    fun onDeleteClicked(item: AlertModel?)
}
