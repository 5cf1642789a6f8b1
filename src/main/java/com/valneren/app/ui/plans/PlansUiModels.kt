/*
 * Formats plan data for display by turning a book code into a title and building chapter-range
 * subtitles from injected strings.
 */
package com.valneren.app.ui.plans

import com.valneren.app.data.plans.PlanChapterRef

fun PlanChapterRef.toBookTitle(booksByCode: Map<String, String>): String {
    // Shows the raw code when the map has no title for it.
    return booksByCode[bookCode] ?: bookCode
}

fun chapterRangeSubtitle(
    start: Int,
    end: Int,
    strings: ChapterRangeStrings
): String {
    // A zero or negative bound falls back to the generic label.
    if (start <= 0 || end <= 0) return strings.chaptersLabel
    if (start == end) return strings.chapterLabel(start)
    // Reversed bounds are swapped, so start 5 and end 3 give the range 3 to 5 with a count of 3.
    val min = minOf(start, end)
    val max = maxOf(start, end)
    val count = (max - min + 1).coerceAtLeast(1)
    return strings.chapterRangeLabel(min, max, count)
}
