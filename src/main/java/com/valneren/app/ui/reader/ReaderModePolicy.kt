/*
 * Decides the reader's layout and scroll behaviour from its entry focus.
 */
package com.valneren.app.ui.reader

internal fun shouldForceListForEntryFocus(entryFocus: ReaderEntryFocus?): Boolean {
    return entryFocus?.reason == ReaderEntryFocusReason.VerseOfDay
}

internal fun shouldScrollListToVerse(
    usesList: Boolean,
    scrollToVerse: Int?
): Boolean {
    // A null verse counts as 1, so only verse 2 or later triggers a scroll.
    return usesList && (scrollToVerse ?: 1) > 1
}
