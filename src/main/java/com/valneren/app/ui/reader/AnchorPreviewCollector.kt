/*
 * Collects preview anchors: each anchor becomes a chapter and verse place, which is stored as the
 * last known flow place and drives the top bar chapter and the verse marker.
 */
package com.valneren.app.ui.reader

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class AnchorPreviewCollector(
    private val lastKnownFlowPlace: MutableState<SequentialVisiblePlace?>,
    private val onVisibleVersePreview: (Int, Int, Int?, Int?) -> Unit,
    private val topBarChapter: MutableState<Int>,
    private val visibleVerseMarker: MutableState<Pair<Int, Int>?>
) : FlowCollector<FlowPreviewAnchor> {
    override suspend fun emit(value: FlowPreviewAnchor) {
        val place = SequentialVisiblePlace(chapter = value.chapter, verse = value.verse)
        lastKnownFlowPlace.value = place
        topBarChapter.value = place.chapter
        visibleVerseMarker.value = place.chapter to place.verse
        // Unlike list places, anchors also pass their pixel and character offsets to the preview
        // callback.
        onVisibleVersePreview(place.chapter, place.verse, value.offsetPx, value.charOffset)
    }
}
