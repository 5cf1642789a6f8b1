package com.valneren.app.ui

import com.valneren.app.ui.reader.ReaderLoadedChapter

/** Plan ids to try when continuing: the session plan first, then the active plan if it differs and is not blank. */
internal fun planContinueCandidateIds(sessionPlanId: String, activePlanId: String?): List<String> =
    buildList {
        // The session plan always comes first, even when blank.
        add(sessionPlanId)
        // Skips duplicates: ("a", "a") gives ["a"], ("a", "b") gives ["a", "b"].
        if (!activePlanId.isNullOrBlank() && activePlanId !in this) add(activePlanId)
    }

/** Whether a reader preview for [bookCode]/[chapter] may apply to this content snapshot. */
internal fun canAcceptReaderPreview(current: BibleScreenState.ChapterContent, bookCode: String, chapter: Int): Boolean =
    current.book.code == bookCode && current.loadedChapters.any { it.chapter == chapter }
