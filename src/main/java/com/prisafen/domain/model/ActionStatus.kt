/*
 * Outcome codes for an action; each string value equals its constant's name.
 */
package com.prisafen.domain.model

enum class ActionStatus(val status: String){
    SUCCESS("SUCCESS"),
    FAIL("FAIL"),
    TIMEOUT("TIMEOUT"),
    AUTHENTICATE("AUTHENTICATE"),
    UPGRADEAPP("UPGRADEAPP"),
    MAINTENANCE("MAINTENANCE")

}
