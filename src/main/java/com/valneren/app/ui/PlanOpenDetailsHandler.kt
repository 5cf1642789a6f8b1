/*
 * Hands a plan id straight to logic.onOpenPlanDetails through a one-argument function value.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BiblePlansLogic

internal class PlanOpenDetailsHandler(
    private val logic: BiblePlansLogic
) : (String) -> Unit {
    override fun invoke(planId: String) {
        logic.onOpenPlanDetails(planId)
    }
}
