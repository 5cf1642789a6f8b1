package com.valneren.app.ui.nav

import com.valneren.app.ui.BibleScreenState

/**
 * In-memory ordered stack of [AppPlace], capped at [maxSize] entries (oldest dropped first).
 */
class AppBackStack(
    private val maxSize: Int = 32,
) {
    private val items = ArrayDeque<AppPlace>()

    fun canPop(): Boolean = items.isNotEmpty()

    fun push(place: AppPlace) {
        // Pushing a place equal to the top, anchor included, does nothing, so repeated navigation
        // adds no duplicate.
        if (items.lastOrNull() == place) return
        // At capacity the oldest entry is evicted first.
        if (items.size >= maxSize) {
            items.removeFirst()
        }
        items.addLast(place)
    }

    /** Removes and returns the last entry, or null when empty. */
    fun pop(): AppPlace? {
        return items.removeLastOrNull()
    }

    fun clear() {
        items.clear()
    }
}

/**
 * Restores the verse from [anchor] when it points into the same book and chapter as [state].
 */
fun placeStateForPastorReturn(state: BibleScreenState, anchor: ReaderViewportAnchor?): BibleScreenState {
    // Only chapter states are restored, and only when the anchor matches the same book and chapter
    // with verse 1 or higher.
    if (state is BibleScreenState.ChapterContent && anchor != null &&
        anchor.bookCode == state.book.code &&
        anchor.chapter == state.chapter &&
        anchor.verse >= 1
    ) {
        return state.copy(scrollToVerse = anchor.verse)
    }
    return state
}
