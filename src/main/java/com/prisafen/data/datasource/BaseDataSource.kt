/*
 * Declares a marker interface with no members, so implementing it requires nothing.
 */
package com.prisafen.data.datasource

interface BaseDataSource
