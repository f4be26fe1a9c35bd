/*
 * Each type string differs in case from its constant name, so lookups must compare against type.
 */
package com.prisafen.domain.model.controllers

enum class ControllerType(val type: String) {
    DX3("DX3"),
    SENTINEL("Sentinel"),
    SENT("Sent")
}
