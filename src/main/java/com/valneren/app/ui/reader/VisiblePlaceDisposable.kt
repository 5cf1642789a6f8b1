/*
 * On disposal, passes persistedVisiblePlaceOnDispose the list and flow places read from state,
 * along with usesList. When that yields null, nothing is emitted. Otherwise the place goes to
 * emitVisibleVerseChanged, together with the callback and the last-persisted state.
 */
package com.valneren.app.ui.reader

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class VisiblePlaceDisposable(
    private val usesList: Boolean,
    private val lastKnownListPlace: MutableState<SequentialVisiblePlace?>,
    private val lastKnownFlowPlace: MutableState<SequentialVisiblePlace?>,
    private val onVisibleVerseChanged: (Int, Int) -> Unit,
    private val lastPersistedVisiblePlace: MutableState<SequentialVisiblePlace?>,
) : DisposableEffectResult {

    override fun dispose() {
        val place = persistedVisiblePlaceOnDispose(
            usesList = usesList,
            lastKnownListPlace = lastKnownListPlace.value,
            lastKnownFlowPlace = lastKnownFlowPlace.value,
        ) ?: return
        emitVisibleVerseChanged(onVisibleVerseChanged, lastPersistedVisiblePlace, place)
    }
}
