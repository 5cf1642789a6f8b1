/*
 * Holds a plan day's chapter steps and the current position among them.
 */
package com.valneren.app.ui.reader

import com.valneren.app.data.plans.PlanChapterRef

/** Режим чтения по плану на сегодня. */
data class PlanReaderContext(
    val planId: String,
    val dayIndex: Int,
    val dayLabel: String,
    val steps: List<PlanChapterRef>,
    val stepIndex: Int,
) {
    val totalSteps: Int get() = steps.size
    /**
     * One-based position; a negative stepIndex still yields 1.
     */
    val humanStepIndex: Int get() = (stepIndex + 1).coerceAtLeast(1)
}
