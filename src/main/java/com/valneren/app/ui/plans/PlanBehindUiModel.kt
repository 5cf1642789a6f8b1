/*
 * Display data for a plan that is behind: missed-day count and two action labels.
 */
package com.valneren.app.ui.plans

data class PlanBehindUiModel(
    val daysMissed: Int,
    val title: String,
    val subtitle: String,
    val primaryAction: String,
    val secondaryAction: String
)
