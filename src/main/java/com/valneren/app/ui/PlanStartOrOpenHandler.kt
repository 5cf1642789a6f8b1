/*
 * Hands a plan id straight to logic.onPlanStartOrOpen through a one-argument function value.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BiblePlansLogic

internal class PlanStartOrOpenHandler(
    private val logic: BiblePlansLogic
) : (String) -> Unit {
    override fun invoke(planId: String) {
        logic.onPlanStartOrOpen(planId)
    }
}
