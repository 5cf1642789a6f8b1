package com.valneren.app.ui.plans

import com.valneren.app.data.plans.PlanChapterRef

// Returns the first day and position within that day that contain the given chapter, or null if none.
fun findPlanStepLocation(schedule: List<List<PlanChapterRef>>, bookCode: String, chapter: Int): PlanStepLocation? {
    // Returns on the first match, so a chapter scheduled on several days resolves to the earliest
    // one.
    schedule.forEachIndexed { dayIndex, day ->
        val chapterIndex = day.indexOfFirst { it.bookCode == bookCode && it.chapter == chapter }
        // Both indexes are zero-based: in [[GEN 1, GEN 2], [GEN 3]], GEN 3 gives (1, 0).
        if (chapterIndex >= 0) return PlanStepLocation(dayIndex, chapterIndex)
    }
    return null
}
