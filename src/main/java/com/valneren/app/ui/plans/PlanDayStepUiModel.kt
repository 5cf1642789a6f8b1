/*
 * Describes one chapter step of a day, with its computed status.
 */
package com.valneren.app.ui.plans

data class PlanDayStepUiModel(
    val stepIndex: Int,
    val bookCode: String,
    val chapter: Int,
    val title: String,
    val status: PlanDayStepStatus
)
