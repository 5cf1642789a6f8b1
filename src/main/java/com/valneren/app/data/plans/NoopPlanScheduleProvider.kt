/*
 * Reports that no schedule exists, whatever plan id is asked for.
 */
package com.valneren.app.data.plans

object NoopPlanScheduleProvider : PlanScheduleProvider {
    override fun scheduleFor(planId: String, expectedDays: Int): List<List<PlanChapterRef>>? = null
}
