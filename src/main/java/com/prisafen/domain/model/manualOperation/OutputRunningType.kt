/*
 * Lists output running types; PROGRAM's text value differs in letter case from its name, unlike
 * the other three.
 */
package com.prisafen.domain.model.manualOperation

enum class OutputRunningType(val type: String) {
    STATION("STATION"),
    MASTER("MASTER"),
    PUMP("PUMP"),
    PROGRAM("Program")
}
