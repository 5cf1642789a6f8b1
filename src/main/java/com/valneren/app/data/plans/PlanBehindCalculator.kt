package com.valneren.app.data.plans

/**
 * Сколько дней пользователь отстаёт от календарного дня по max(completedDayIndex) + 1.
 */
fun calculateBehindStatus(
    calendarDayIndex: Int,
    completedDays: Set<Int>
): PlanBehindStatus {
    // -1 when nothing is done. E.g. calendar day 5, max completed 2 → 2 days behind.
    val maxCompleted = completedDays.maxOrNull() ?: -1
    val behind = (calendarDayIndex - (maxCompleted + 1)).coerceAtLeast(0)
    return PlanBehindStatus(behindDays = behind, maxCompletedDayIndex = maxCompleted)
}
