package com.valneren.app.ui.reader

/** Capítulo anterior/siguiente o null si no aplica navegar (bordes del libro). */
internal fun relativeChapterTarget(currentChapter: Int, delta: Int, chaptersCount: Int): Int? {
    if (delta == 0) return null
    val target = currentChapter + delta
    if (target < 1) return null
    // A count of zero or less blocks any move, even backwards: chapter 3, delta -1, count 0 gives
    // null.
    if (chaptersCount <= 0) return null
    if (target > chaptersCount) return null
    return target
}

/** Indica si aún hay capítulos anteriores dentro del libro. */
internal fun canGoPrevChapter(currentChapter: Int): Boolean =
    currentChapter > 1

/** Indica si aún hay capítulos siguientes dentro del libro. */
internal fun canGoNextChapter(currentChapter: Int, chaptersCount: Int): Boolean =
    chaptersCount > 0 && currentChapter < chaptersCount
