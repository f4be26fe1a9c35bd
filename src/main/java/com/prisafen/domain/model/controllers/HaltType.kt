/*
 * Type strings are mixed case ("auto" is lowercase), so matches must be exact.
 */
package com.prisafen.domain.model.controllers

enum class HaltType(val type: String) {
    MANUAL("Manual"),
    AUTO("auto"),
    All("All")
}
