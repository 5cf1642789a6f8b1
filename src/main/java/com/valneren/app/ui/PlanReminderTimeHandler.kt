/*
 * Passes the Int time argument unchanged to logic.onPlanReminderTimeChange, performing no
 * conversion or check.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BiblePlansLogic

internal class PlanReminderTimeHandler(
    private val logic: BiblePlansLogic
) : (Int) -> Unit {
    override fun invoke(time: Int) {
        logic.onPlanReminderTimeChange(time)
    }
}
