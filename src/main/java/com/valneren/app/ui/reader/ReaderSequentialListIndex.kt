/*
 * Converts between scroll indexes and chapter/verse places for the loaded chapters. In the list
 * layout, after optional header items, each chapter spans one leading item, then its verses, then
 * one trailing item, and the first two functions walk that arithmetic in opposite directions. In
 * the flow layout each chapter spans three items. The last function returns the stored place of
 * whichever layout is active.
 */
package com.valneren.app.ui.reader

internal fun sequentialListIndexForVerse(
    loadedChapters: List<ReaderLoadedChapter>,
    targetChapter: Int,
    targetVerse: Int,
    headerItemsBeforeContent: Int = 0,
): Int? {
    if (loadedChapters.isEmpty()) return null
    var index = headerItemsBeforeContent.coerceAtLeast(0)
    for (chapterData in loadedChapters) {
        if (chapterData.chapter == targetChapter) {
            val verseIndex = chapterData.verses.indexOfFirst { it.number == targetVerse }
            return if (verseIndex >= 0) {
                // Example: one header and chapters [1 with 30 verses, 2]; chapter 2 starts at 1 +
                // 32 = 33, so its verse at position 4 is item 38.
                index + 1 + verseIndex
            } else {
                // A verse number not found in the chapter falls back to the chapter's leading
                // item.
                index
            }
        }
        index += chapterData.verses.size + 2
    }
    return null
}

internal fun sequentialVisiblePlaceForIndex(
    loadedChapters: List<ReaderLoadedChapter>,
    firstVisibleItemIndex: Int,
    headerItemsBeforeContent: Int = 0,
): SequentialVisiblePlace? {
    if (loadedChapters.isEmpty()) return null
    var remaining = firstVisibleItemIndex.coerceAtLeast(0) - headerItemsBeforeContent.coerceAtLeast(0)
    if (remaining < 0) {
        return SequentialVisiblePlace(chapter = loadedChapters.first().chapter, verse = 1)
    }

    loadedChapters.forEach { chapterData ->
        if (remaining == 0) {
            return SequentialVisiblePlace(chapter = chapterData.chapter, verse = 1)
        }

        remaining -= 1
        if (remaining < chapterData.verses.size) {
            val verse = chapterData.verses[remaining].number.coerceAtLeast(1)
            return SequentialVisiblePlace(chapter = chapterData.chapter, verse = verse)
        }
        remaining -= chapterData.verses.size

        // Leading and trailing items both resolve to verse 1 of their chapter.
        if (remaining == 0) {
            return SequentialVisiblePlace(chapter = chapterData.chapter, verse = 1)
        }
        remaining -= 1
    }

    // Indexes past all chapters resolve to the last chapter.
    return SequentialVisiblePlace(chapter = loadedChapters.last().chapter, verse = 1)
}

internal fun flowItemIndexForChapter(
    loadedChapters: List<ReaderLoadedChapter>,
    targetChapter: Int,
): Int? {
    if (loadedChapters.isEmpty()) return null
    loadedChapters.forEachIndexed { index, chapterData ->
        if (chapterData.chapter == targetChapter) {
            return index * 3 + 1
        }
    }
    return null
}

internal fun persistedVisiblePlaceOnDispose(
    usesList: Boolean,
    lastKnownListPlace: SequentialVisiblePlace?,
    lastKnownFlowPlace: SequentialVisiblePlace?,
): SequentialVisiblePlace? {
    return if (usesList) {
        lastKnownListPlace
    } else {
        lastKnownFlowPlace
    }
}
