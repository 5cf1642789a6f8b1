package com.valneren.app.ui.logic

import com.valneren.app.data.nav.LastReadingPlace

internal fun resolvePlanResumeVerse(
    preferredVerse: Int?,
    lastPlace: LastReadingPlace?,
    bookCode: String,
    chapter: Int,
): Int? {
    // A positive preferred verse always wins; zero or negative falls through to the saved place.
    preferredVerse?.takeIf { it > 0 }?.let { return it }

    val last = lastPlace ?: return null
    // The saved verse only applies when it is in the same book and chapter.
    if (last.bookCode != bookCode || last.chapter != chapter) return null

    return last.verse?.takeIf { it > 0 }
}

internal fun shouldConfirmLastPlanStepOnVisibleVerse(
    stepIndex: Int,
    totalSteps: Int,
    stepBookCode: String,
    stepChapter: Int,
    currentBookCode: String,
    visibleChapter: Int,
    visibleVerse: Int,
    lastVerseNumber: Int,
): Boolean {
    if (totalSteps <= 0) return false
    // Only the plan's final step is confirmed.
    if (stepIndex != totalSteps - 1) return false
    if (stepBookCode != currentBookCode) return false
    if (visibleChapter != stepChapter) return false
    if (lastVerseNumber <= 0) return false

    return visibleVerse >= lastVerseNumber
}
