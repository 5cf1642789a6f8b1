@file:JvmName("AppBackStackKt")

package com.valneren.app.ui.nav

import com.valneren.app.ui.BibleScreenState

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
