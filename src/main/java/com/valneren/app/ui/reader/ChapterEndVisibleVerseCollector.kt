/*
 * Flags the end of a chapter when the first visible index moves past that chapter's last verse,
 * then reports that verse through emitVisibleVerseChanged. Each emitted pair holds the first
 * visible index and the total item count. The shared chapterEndReported flag stops any later
 * report once it is set.
 */
package com.valneren.app.ui.reader

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** Reports the chapter's last verse once, when scrolling reaches the end of that chapter. */
internal class ChapterEndVisibleVerseCollector(
    private val usesList: Boolean,
    private val loadedChapters: List<ReaderLoadedChapter>,
    private val chapter: Int,
    private val lastVerse: Int,
    private val headerItemsBeforeContent: Int,
    private val chapterEndReported: MutableState<Boolean>,
    private val onVisibleVerseChanged: ((chapter: Int, verse: Int) -> Unit)?,
    private val lastPersistedVisiblePlace: MutableState<SequentialVisiblePlace?>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (firstIndex, totalItems) = value
        if (chapterEndReported.value || totalItems <= 0) return
        if (usesList) {
            val lastChapterIndex =
                sequentialListIndexForVerse(
                    loadedChapters,
                    chapter,
                    lastVerse,
                    headerItemsBeforeContent
                )
                    ?: return
            // In list mode, the first visible item must lie beyond the last verse's item. For
            // example, a last verse at index 40 needs a firstIndex of 41 or more.
            if (firstIndex < lastChapterIndex + 1) return
        } else {
            // Otherwise, firstIndex must reach the last three items: 50 items needs 47 or more,
            // and with three or fewer items any index passes.
            if (firstIndex < (totalItems - 3).coerceAtLeast(0)) return
        }
        chapterEndReported.value = true
        emitVisibleVerseChanged(
            onVisibleVerseChanged,
            lastPersistedVisiblePlace,
            SequentialVisiblePlace(chapter, lastVerse)
        )
    }
}
