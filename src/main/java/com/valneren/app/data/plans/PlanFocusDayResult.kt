/*
 * Carries the chosen day index and whether the plan is finished.
 */
package com.valneren.app.data.plans

data class PlanFocusDayResult(
    val focusDayIndex: Int,
    val isPlanCompleted: Boolean
)
