/*
 * Names two manual run modes, each carrying a text value identical to its name.
 */
package com.prisafen.domain.model.manualOperation

enum class ManualOperationMode(val mode: String){
    Simultaneous("Simultaneous"),
    Sequence("Sequence")
}
