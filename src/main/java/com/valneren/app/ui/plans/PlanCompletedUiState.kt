/*
 * Holds the plan id and the four texts that PlanCompletedScreen reads.
 */
package com.valneren.app.ui.plans

data class PlanCompletedUiState(
    val planId: String,
    val title: String,
    val subtitle: String,
    val primaryCta: String,
    val secondaryCta: String,
)
