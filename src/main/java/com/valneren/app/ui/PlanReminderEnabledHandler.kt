/*
 * Hands the reminder on/off flag straight to logic.onPlanReminderEnabledChange through a
 * one-argument function value.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BiblePlansLogic

internal class PlanReminderEnabledHandler(
    private val logic: BiblePlansLogic
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        logic.onPlanReminderEnabledChange(enabled)
    }
}
