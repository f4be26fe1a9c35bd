/*
 * Callback for a tapped program row and its adapter position.
 */
package com.prisafen.presentation.ui.program.adapter

import com.prisafen.presentation.ui.program.model.Program

interface OnItemClickListener {
    fun onItemClick(item: Program?, position: Int)
}
