/*
 * Maps each emitted list index to a place, using the loaded chapters and the header item count,
 * then emits that place downstream.
 */
package com.valneren.app.ui.reader

import kotlinx.coroutines.flow.FlowCollector

internal class IndexToPlaceCollector(
    private val downstream: FlowCollector<SequentialVisiblePlace>,
    private val loadedChapters: List<ReaderLoadedChapter>,
    private val headerItemsBeforeContent: Int
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val place = sequentialVisiblePlaceForIndex(
            loadedChapters,
            value,
            headerItemsBeforeContent
        )
        // An index that maps to null is skipped instead of emitted.
        downstream.emit(place ?: return)
    }
}
