/*
 * Closed set of targets for the home card's primary action.
 */
package com.valneren.app.ui.plans

sealed interface HomePlanPrimaryAction {
    data object OpenPlans : HomePlanPrimaryAction
    data object OpenToday : HomePlanPrimaryAction
    /**
     * Holds where reading resumes; verse defaults to 1 when omitted.
     */
    data class ContinueReading(
        val planId: String,
        val dayIndex: Int,
        val bookCode: String,
        val chapter: Int,
        val verse: Int = 1
    ) : HomePlanPrimaryAction
}
