/*
 * Wraps a flow of list indexes as a flow of places. Each call to collect starts a new collection
 * of the upstream flow, and IndexToPlaceCollector converts its indexes and forwards them to that
 * call's collector.
 */
package com.valneren.app.ui.reader

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SequentialPlaceFlow(
    private val upstream: Flow<Int>,
    private val loadedChapters: List<ReaderLoadedChapter>,
    private val headerItemsBeforeContent: Int
) : Flow<SequentialVisiblePlace> {
    override suspend fun collect(collector: FlowCollector<SequentialVisiblePlace>) {
        upstream.collect(
            IndexToPlaceCollector(
                downstream = collector,
                loadedChapters = loadedChapters,
                headerItemsBeforeContent = headerItemsBeforeContent
            )
        )
    }
}
