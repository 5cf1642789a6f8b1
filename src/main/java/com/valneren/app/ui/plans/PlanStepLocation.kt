package com.valneren.app.ui.plans

/** Location of one step inside today's day content. */
data class PlanStepLocation(
    val dayIndex: Int,
    val stepIndex: Int
)
