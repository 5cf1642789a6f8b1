/*
 * Hands plan id and day straight to logic.onTogglePlanDayCompleted through a two-argument function
 * value.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BiblePlansLogic

internal class PlanDayToggleHandler(
    private val logic: BiblePlansLogic
) : (String, Int) -> Unit {
    override fun invoke(planId: String, day: Int) {
        logic.onTogglePlanDayCompleted(planId, day)
    }
}
