/*
 * Kind of target an output advance applies to; strings match constant names.
 */
package com.prisafen.domain.model.advanceOutput

enum class AOTargetType (val type: String){
    TESTSTATION("TESTSTATION"),
    SEQUENCE("SEQUENCE"),
    PROGRAM("PROGRAM"),
    MANUAL("MANUAL")
}
