/*
 * Suspends while it collects visible list places through a single VisiblePlaceCollector, which
 * records each place in the given states and reports it to the preview callback. It returns only
 * when the flow ends or is cancelled.
 */
package com.valneren.app.ui.reader

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

internal suspend fun collectVisiblePlaces(
    places: Flow<SequentialVisiblePlace>,
    lastKnownListPlace: MutableState<SequentialVisiblePlace?>,
    onVisibleVersePreview: (Int, Int, Int?, Int?) -> Unit,
    topBarChapter: MutableState<Int>,
    visibleVerseMarker: MutableState<Pair<Int, Int>?>
) {
    places.collect(
        VisiblePlaceCollector(
            lastKnownListPlace = lastKnownListPlace,
            onVisibleVersePreview = onVisibleVersePreview,
            topBarChapter = topBarChapter,
            visibleVerseMarker = visibleVerseMarker
        )
    )
}
