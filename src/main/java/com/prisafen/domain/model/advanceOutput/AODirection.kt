/*
 * Step direction for advancing an output; each string matches its constant name.
 */
package com.prisafen.domain.model.advanceOutput

enum class AODirection (val direction: String){
    NEXT("NEXT"),
    PREVIOUS("PREVIOUS")
}
