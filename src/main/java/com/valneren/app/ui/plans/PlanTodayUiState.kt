package com.valneren.app.ui.plans

/** UI state for Today's Plan screen. */
data class PlanTodayUiState(
    val planId: String,
    val title: String,
    val dayIndex: Int,
    val dayLabel: String,
    val readings: List<PlanReadingUiModel>,
    val completed: Boolean,
    val totalChapters: Int,
    val doneChapters: Int,
    val continueReading: PlanContinueUiModel?,
    val nextDayIndex: Int?,
    val behind: PlanBehindUiModel? = null
)
