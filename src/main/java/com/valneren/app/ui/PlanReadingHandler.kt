/*
 * Forwards plan id, day, reading id and reading index, in that order, to logic.onOpenPlanReading
 * unchanged.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BiblePlansLogic

internal class PlanReadingHandler(
    private val logic: BiblePlansLogic
) : (String, Int, String, Int) -> Unit {
    override fun invoke(planId: String, day: Int, readingId: String, readingIndex: Int) {
        logic.onOpenPlanReading(planId, day, readingId, readingIndex)
    }
}
