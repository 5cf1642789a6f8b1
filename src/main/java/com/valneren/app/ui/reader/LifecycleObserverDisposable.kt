/*
 * Removes the observer from the owner's lifecycle when the effect is disposed, so it stops
 * receiving lifecycle events after the effect leaves composition.
 */
package com.valneren.app.ui.reader

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
