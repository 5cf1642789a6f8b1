/*
 * Forwards a plan id and day number unchanged to logic.onTogglePlanDayCompleted, as a function
 * value.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BiblePlansLogic

internal class PlanDayToggleAltHandler(
    private val logic: BiblePlansLogic
) : (String, Int) -> Unit {
    override fun invoke(planId: String, day: Int) {
        logic.onTogglePlanDayCompleted(planId, day)
    }
}
