/*
 * Display data for one plan card; progressText may be null.
 */
package com.valneren.app.ui.plans

data class PlanCardUiModel(
    val planId: String,
    val title: String,
    val description: String,
    val progressText: String?,
    val isActive: Boolean,
    val primaryCta: String
)
