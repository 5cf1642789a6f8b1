/*
 * Derives one step's status from how many steps are finished.
 */
package com.valneren.app.ui.plans

fun planDayStepStatus(
    stepIndex: Int,
    doneCount: Int,
    totalSteps: Int
): PlanDayStepStatus {
    if (totalSteps <= 0) return PlanDayStepStatus.Todo

    val safeDoneCount = doneCount.coerceIn(0, totalSteps)

    return when {
        stepIndex < safeDoneCount -> PlanDayStepStatus.Done
        stepIndex == safeDoneCount && safeDoneCount < totalSteps -> PlanDayStepStatus.Current
        else -> PlanDayStepStatus.Todo
    }
}
