package com.valneren.app.ui.plans

/** UI state for Plan Details screen. */
data class PlanDetailsUiState(
    val planId: String,
    val title: String,
    val description: String,
    val metaLine: String,
    val bookNames: List<String>,
    val previewTitle: String?,
    val previewLines: List<String>,
    val isActive: Boolean,
    val primaryCta: String
)
