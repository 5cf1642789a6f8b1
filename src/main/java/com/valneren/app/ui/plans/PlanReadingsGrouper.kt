/*
 * Splits ordered chapter refs into runs where the book stays the same and each chapter is one more
 * than the last, recording each run's chapter range and input index span, in one pass.
 */
package com.valneren.app.ui.plans

import com.valneren.app.data.plans.PlanChapterRef

/**
 * Groups consecutive chapter refs by same book into chapter-group blocks.
 */
internal fun groupConsecutiveChapters(refs: List<PlanChapterRef>): List<ChapterGroup> {
    // Empty input yields no groups; otherwise the first ref opens the current run.
    if (refs.isEmpty()) return emptyList()
    val out = mutableListOf<ChapterGroup>()
    var groupStart = 0
    var currentBook = refs[0].bookCode
    var startChapter = refs[0].chapter
    var endChapter = refs[0].chapter

    for (i in 1 until refs.size) {
        val ref = refs[i]
        // For GEN 1, GEN 2, GEN 4, this splits before GEN 4, giving GEN 1–2 at indices 0–1 and GEN
        // 4 at index 2; a repeated chapter also splits.
        val shouldSplit = ref.bookCode != currentBook || ref.chapter != endChapter + 1
        if (shouldSplit) {
            out.add(
                ChapterGroup(
                    bookCode = currentBook,
                    chapterStart = startChapter,
                    chapterEnd = endChapter,
                    startIndex = groupStart,
                    endIndex = i - 1
                )
            )
            groupStart = i
            currentBook = ref.bookCode
            startChapter = ref.chapter
            endChapter = ref.chapter
        } else {
            endChapter = ref.chapter
        }
    }
    // The last run is never closed inside the loop, so it is added here.
    out.add(
        ChapterGroup(
            bookCode = currentBook,
            chapterStart = startChapter,
            chapterEnd = endChapter,
            startIndex = groupStart,
            endIndex = refs.lastIndex
        )
    )
    return out
}
