/*
 * Turns a tapped verse set into display text: toggleSelection adds or removes one verse under a
 * cap, selectionLabel shows contiguous numbers as a range and others as a comma list, and
 * buildShareText puts that label above numbered verse lines.
 */
package com.valneren.app.ui.reader

import com.valneren.app.data.BibleVerse

internal fun toggleSelection(
    selection: Set<Int>,
    verse: Int,
    maxSize: Int,
    onMaxReached: () -> Unit,
): Set<Int> {
    if (verse in selection) {
        return selection - verse
    }
    // Removal is checked first, so a full selection can still shrink.
    if (selection.size >= maxSize) {
        onMaxReached()
        return selection
    }
    return selection + verse
}

internal fun selectionLabel(bookName: String, chapter: Int, verseNumbers: List<Int>): String {
    val range = contiguousRangeOrNull(verseNumbers)
    return if (range == null) {
        "$bookName $chapter:${verseNumbers.joinToString(",")}"
    } else if (range.first == range.second) {
        "$bookName $chapter:${range.first}"
    } else {
        "$bookName $chapter:${range.first}-${range.second}"
    }
}

internal fun buildShareText(selectionLabel: String, selectedVerses: List<BibleVerse>): String {
    val content = selectedVerses.joinToString("\n") { verse -> "${verse.number}. ${verse.text}" }
    return "$selectionLabel\n\n$content"
}

internal fun contiguousRangeOrNull(verses: List<Int>): Pair<Int, Int>? {
    if (verses.isEmpty()) {
        return null
    }
    val sorted = verses.sorted()
    for (index in 1 until sorted.size) {
        // Duplicates fail this check: [4, 3, 3] yields null, while [5, 3, 4] yields (3, 5).
        if (sorted[index] != sorted[index - 1] + 1) {
            return null
        }
    }
    return sorted.first() to sorted.last()
}
