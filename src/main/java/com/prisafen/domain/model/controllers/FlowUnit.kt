/*
 * The unit "M3/H" differs from its constant name, M3H.
 */
package com.prisafen.domain.model.controllers

enum class FlowUnit(val unit: String) {
    GPM("GPM"),
    LPM("LPM"),
    M3H("M3/H")
}
