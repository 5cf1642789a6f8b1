/*
 * Gathers what one plan day shows: its steps, whether it is completed, optional reading to
 * continue and an optional next day.
 */
package com.valneren.app.ui.plans

data class PlanDayUiState(
    val planId: String,
    val title: String,
    val dayIndex: Int,
    val dayLabel: String,
    val steps: List<PlanDayStepUiModel>,
    val completed: Boolean,
    val continueReading: PlanDayContinueUiModel?,
    val nextDayIndex: Int?
)
