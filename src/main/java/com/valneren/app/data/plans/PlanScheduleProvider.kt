package com.valneren.app.data.plans

fun interface PlanScheduleProvider {
    /**
     * Returns nested chapter references for planId, or null when it has no schedule for it;
     * expectedDays is the caller's day count.
     */
    fun scheduleFor(planId: String, expectedDays: Int): List<List<PlanChapterRef>>?
}
