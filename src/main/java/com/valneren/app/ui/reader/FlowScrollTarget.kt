package com.valneren.app.ui.reader

import androidx.compose.ui.text.TextLayoutResult

/** Pixel offset of the top of [verse] in a flow layout, or null when the verse has no annotation. */
internal fun flowScrollOffsetForVerse(layout: TextLayoutResult, verse: Int): Int? {
    // Verse 1 starts the chapter, so no annotation lookup.
    if (verse <= 1) return 0
    val text = layout.layoutInput.text
    val verseRange = text.getStringAnnotations("verse", start = 0, end = text.length)
        .firstOrNull { it.item.toIntOrNull() == verse }
        ?: return null
    // Top of the first character of the first matching annotation.
    return layout.getBoundingBox(verseRange.start).top.toInt().coerceAtLeast(0)
}
