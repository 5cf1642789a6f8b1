/*
 * An immutable record of progress through a day's steps: the step to resume, the furthest step
 * opened, and the set of confirmed steps. Each update returns a copy. Opening a step and
 * confirming it are tracked separately. Only an unbroken run of confirmed steps from 0 counts as
 * done.
 */
package com.valneren.app.data.plans

import kotlin.ranges.coerceAtLeast

data class PlanStepProgress(
    val resumeStepIndex: Int?,
    val furthestStepIndex: Int?,
    val completedSteps: Set<Int> = emptySet(),
) {
    /**
     * Negative indexes clamp to 0, and the furthest index never moves back. With furthest 4,
     * opening step 2 gives resume 2 and furthest 4.
     */
    fun updatedOnOpen(stepIndex: Int): PlanStepProgress {
        val clamped = stepIndex.coerceAtLeast(0)
        val currentMax = furthestStepIndex ?: -1
        val newMax = maxOf(currentMax, clamped)
        return copy(
            resumeStepIndex = clamped,
            furthestStepIndex = newMax.takeIf { it >= 0 },
        )
    }

    /**
     * Marks a step as explicitly completed.
     * This is distinct from [updatedOnOpen].
     */
    fun updatedOnStepConfirmed(stepIndex: Int): PlanStepProgress {
        val clamped = stepIndex.coerceAtLeast(0)
        return copy(completedSteps = completedSteps + clamped)
    }

    /**
     * Counts only the leading run of confirmed steps. With {0,1,3} and 5 steps it returns 2, and
     * indexes at or above totalSteps are ignored.
     */
    fun doneStepsCount(totalSteps: Int): Int {
        if (totalSteps <= 0) return 0
        val settled = completedSteps.asSequence()
            .map { it.coerceAtLeast(0) }
            .filter { it < totalSteps }
            .toSet()
        if (settled.isEmpty()) return 0
        var count = 0
        while (count < totalSteps && settled.contains(count)) {
            count += 1
        }
        return count
    }

    /**
     * Returns the first unconfirmed step, or null when every step is confirmed. With {0,1,2} and 3
     * steps, done is 3, which falls outside 0..2.
     */
    fun continueStepIndex(totalSteps: Int): Int? {
        if (totalSteps <= 0) return null
        val done = doneStepsCount(totalSteps)
        return done.takeIf { it in 0 until totalSteps }
    }

    fun isAllStepsCompleted(totalSteps: Int): Boolean {
        if (totalSteps <= 0) return false
        // Fewer entries than steps means at least one step is unconfirmed, so the per-index check
        // is skipped.
        if (completedSteps.size < totalSteps) return false
        return (0 until totalSteps).all { completedSteps.contains(it) }
    }
}
