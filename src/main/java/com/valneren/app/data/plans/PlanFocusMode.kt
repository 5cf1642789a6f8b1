package com.valneren.app.data.plans

/**
 * Chooses how resolveFocusDayIndex picks the focused day.
 */
enum class PlanFocusMode {
    /** Фокус = день по календарю (дата старта). */
    Calendar,
    /** Фокус = первый незавершённый день. */
    Progress
}
