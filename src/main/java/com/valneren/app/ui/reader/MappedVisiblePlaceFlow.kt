/*
 * Turns a flow of anchors into chapter and verse places, dropping the pixel and character offsets.
 */
package com.valneren.app.ui.reader

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps preview anchors to (chapter, verse) for debounced persistence. */
class MappedVisiblePlaceFlow(
    private val source: Flow<FlowPreviewAnchor>
) : Flow<SequentialVisiblePlace> {
    override suspend fun collect(collector: FlowCollector<SequentialVisiblePlace>) {
        // Nothing is read from the source until this flow is collected.
        source.collect { anchor ->
            collector.emit(SequentialVisiblePlace(anchor.chapter, anchor.verse))
        }
    }
}
