/*
 * Builds a map from each loaded chapter number to that chapter's highlights, which are observed
 * live from the repository as Compose state.
 */
package com.valneren.app.ui.reader

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.valneren.app.data.user.HighlightEntity
import com.valneren.app.data.user.UserBibleRepository

@Composable
internal fun rememberHighlightsByChapter(
    usesList: Boolean,
    loadedChapters: List<ReaderLoadedChapter>,
    userBibleRepository: UserBibleRepository,
    bookCode: String,
    translationCode: String
): Map<Int, List<HighlightEntity>> {
    // Outside list mode no chapter is observed and the map is empty.
    if (!usesList) return emptyMap()
    val highlightsByChapter = mutableMapOf<Int, List<HighlightEntity>>()
    // Each chapter maps to an empty list until its flow emits, and if a chapter number repeats,
    // the later entry's value replaces the earlier one.
    loadedChapters.forEach { chapterState ->
        highlightsByChapter[chapterState.chapter] = userBibleRepository
            .observeHighlightsForChapter(translationCode = translationCode, bookCode = bookCode, chapter = chapterState.chapter)
            .collectAsState(initial = emptyList())
            .value
    }
    return highlightsByChapter
}
