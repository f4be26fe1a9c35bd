/*
 * An open Application subclass with no members of its own, for others to extend.
 */
package com.prisafen.presentation.base

import android.app.Application

open class BaseApplication : Application()
