package com.valneren.app.ui.plans

/** Localized pieces for plan chapter / range labels. */
data class ChapterRangeStrings(
    val chaptersLabel: String,
    val chapterLabel: (Int) -> String,
    val chapterRangeLabel: (Int, Int, Int) -> String,
)
