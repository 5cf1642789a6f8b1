/*
 * Chooses the home plan card's header label and its primary button action from the plan's focus
 * mode and reading progress.
 */
package com.valneren.app.ui.plans

import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.data.plans.PlanFocusMode
import com.valneren.app.data.plans.PlanStepProgress

/**
 * Home card header: "Today" only when calendar mode and no manual day focus;
 * otherwise "Focus".
 */
fun homePlanCardTitleKind(mode: PlanFocusMode, focusDayOverride: Int?): HomePlanCardTitleKind {
    return when {
        mode == PlanFocusMode.Calendar && focusDayOverride == null -> HomePlanCardTitleKind.Today
        else -> HomePlanCardTitleKind.Focus
    }
}

/**
 * Each missing input (completed plan, no steps, no continue index) falls back to OpenToday;
 * otherwise it continues at the chosen step's book and chapter.
 */
fun homePlanPrimaryActionForFocusDay(
    planId: String,
    dayIndex: Int,
    steps: List<PlanChapterRef>,
    progress: PlanStepProgress,
    isPlanCompleted: Boolean,
): HomePlanPrimaryAction {
    if (isPlanCompleted) return HomePlanPrimaryAction.OpenToday
    if (steps.isEmpty()) return HomePlanPrimaryAction.OpenToday
    val idx = progress.continueStepIndex(steps.size) ?: return HomePlanPrimaryAction.OpenToday
    // An index past the end, e.g. 5 with 3 steps, also yields OpenToday.
    val step = steps.getOrNull(idx) ?: return HomePlanPrimaryAction.OpenToday
    return HomePlanPrimaryAction.ContinueReading(
        planId = planId,
        dayIndex = dayIndex,
        bookCode = step.bookCode,
        chapter = step.chapter,
    )
}
