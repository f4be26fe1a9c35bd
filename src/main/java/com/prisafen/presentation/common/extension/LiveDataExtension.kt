package com.prisafen.presentation.common.extension

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, action: (T) -> Unit) {
    liveData.observe(owner, Observer { action(it) })
}

/**
 * Once the fragment has a view, observing follows the view's lifecycle; before that (onCreate)
 * it follows the fragment's own.
 */
fun <T> Fragment.observe(liveData: LiveData<T>, action: (T) -> Unit) {
    val owner: LifecycleOwner = if (view != null) viewLifecycleOwner else this
    liveData.observe(owner, Observer { action(it) })
}
