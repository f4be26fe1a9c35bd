package com.prisafen.presentation.ui.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * This Method is used for to show in place of LayoutInflater.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    // The parent supplies layout params; with attachToRoot false the caller must add the view.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
