/*
 * Suspends while it collects the preview anchor flow, handing every anchor to a single
 * AnchorPreviewCollector that writes into the given states and callback. It returns only when the
 * flow completes or the coroutine is cancelled.
 */
package com.valneren.app.ui.reader

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

internal suspend fun collectAnchorPreviews(
    previewAnchors: Flow<FlowPreviewAnchor>,
    lastKnownFlowPlace: MutableState<SequentialVisiblePlace?>,
    onVisibleVersePreview: (Int, Int, Int?, Int?) -> Unit,
    topBarChapter: MutableState<Int>,
    visibleVerseMarker: MutableState<Pair<Int, Int>?>
) {
    previewAnchors.collect(
        AnchorPreviewCollector(
            lastKnownFlowPlace = lastKnownFlowPlace,
            onVisibleVersePreview = onVisibleVersePreview,
            topBarChapter = topBarChapter,
            visibleVerseMarker = visibleVerseMarker
        )
    )
}
