/*
 * Describes one output to run by its number, running type and TimeMinutes value.
 */
package com.prisafen.domain.model.manualOperation

data class Output(val Number: Int,
                  val OutputType: OutputRunningType,
                  val TimeMinutes: Int)
