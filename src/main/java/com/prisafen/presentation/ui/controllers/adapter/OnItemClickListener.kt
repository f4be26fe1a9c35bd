/*
 * Click callback for controller rows; rows pass their bound, non-null model.
 */
package com.prisafen.presentation.ui.controllers.adapter

import com.prisafen.domain.model.controllers.ControllerModel

interface OnItemClickListener {
    fun onItemClick(item: ControllerModel?)

}
