package com.valneren.app.ui.reader

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Appends the next chapter when the list scroll position reaches the last item,
 * without fixed px/offset thresholds.
 *
 * Before the first user scroll, at most one automatic append happens.
 */
internal class AppendNextChapterCollector(
    private val listState: LazyListState,
    private val loadedChapters: List<ReaderLoadedChapter>,
    private val onAppendNextChapter: () -> Unit,
    private val requestedForChapter: MutableState<Int?>,
    private val hasUserScrolled: MutableState<Boolean>,
    private val autoPrefetchedOnce: MutableState<Boolean>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val totalItems = listState.layoutInfo.totalItemsCount
        if (totalItems <= 0) return
        val lastIndex = totalItems - 1
        // value is an item index. Only the last item triggers, e.g. index 19 of 20 items.
        if (value < lastIndex) return
        val lastChapter = loadedChapters.lastOrNull()?.chapter ?: return
        // Allows one request per last chapter until loadedChapters ends with a different chapter.
        if (requestedForChapter.value == lastChapter) return
        // Before the user scrolls, only the first automatic append passes.
        if (!hasUserScrolled.value && autoPrefetchedOnce.value) return
        // Marked before the callback, so repeated emits at the same index do not append twice.
        requestedForChapter.value = lastChapter
        if (!hasUserScrolled.value) {
            autoPrefetchedOnce.value = true
        }
        onAppendNextChapter()
    }
}
