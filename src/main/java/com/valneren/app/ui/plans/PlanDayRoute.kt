/*
 * Carries one plan day's id, index, label and chapter references together.
 */
package com.valneren.app.ui.plans

import com.valneren.app.data.plans.PlanChapterRef

data class PlanDayRoute(
    val planId: String,
    val dayIndex: Int,
    val dayLabel: String,
    val steps: List<PlanChapterRef>
)
