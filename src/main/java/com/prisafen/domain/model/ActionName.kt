/*
 * Action identifiers, each carrying a string equal to its constant name.
 */
package com.prisafen.domain.model

enum class ActionName (val actionName: String){
    CONTROLLERS("CONTROLLERS"),
    CONTROLLERSTATUS("CONTROLLERSTATUS"),
    WEATHERREQUEST("WEATHERREQUEST"),
}
