/*
 * Picks the plan day to show. A fully finished plan pins the last day. Otherwise Calendar mode
 * uses the override or the calendar day, and Progress mode uses the first unfinished day. The
 * result is then clamped to the valid range.
 */
package com.valneren.app.data.plans

fun resolveFocusDayIndex(
    days: Int,
    mode: PlanFocusMode,
    calendarDayIndex: Int,
    focusDayOverride: Int?,
    completedDays: Set<Int>
): PlanFocusDayResult {
    // An empty plan counts as completed.
    if (days <= 0) return PlanFocusDayResult(0, true)
    if (completedDays.size >= days && (0 until days).all { it in completedDays }) {
        return PlanFocusDayResult((days - 1).coerceAtLeast(0), true)
    }

    val rawFocus = when (mode) {
        PlanFocusMode.Calendar -> focusDayOverride ?: calendarDayIndex
        PlanFocusMode.Progress -> {
            (0 until days).firstOrNull { it !in completedDays }
                ?: (days - 1)
        }
    }
    return PlanFocusDayResult(rawFocus.coerceIn(0, days - 1), isPlanCompleted = false)
}
