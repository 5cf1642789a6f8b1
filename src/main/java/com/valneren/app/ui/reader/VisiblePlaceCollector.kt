/*
 * Records each visible list place as the last known list place, sets the top bar chapter and the
 * verse marker from it, and reports it to the preview callback.
 */
package com.valneren.app.ui.reader

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class VisiblePlaceCollector(
    private val lastKnownListPlace: MutableState<SequentialVisiblePlace?>,
    private val onVisibleVersePreview: (Int, Int, Int?, Int?) -> Unit,
    private val topBarChapter: MutableState<Int>,
    private val visibleVerseMarker: MutableState<Pair<Int, Int>?>
) : FlowCollector<SequentialVisiblePlace> {
    override suspend fun emit(value: SequentialVisiblePlace) {
        lastKnownListPlace.value = value
        topBarChapter.value = value.chapter
        visibleVerseMarker.value = value.chapter to value.verse
        // List places carry no pixel or character offsets, so both arguments are null.
        onVisibleVersePreview(value.chapter, value.verse, null, null)
    }
}
