/*
 * Lists the two program states, each holding its own name as its state string.
 */
package com.prisafen.domain.model.controllers

enum class ProgramState(val state: String) {
    START("START"),
    STOP("STOP")
}
