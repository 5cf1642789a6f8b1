/*
 * Immutable display data for the home plan card; continueHint is optional.
 */
package com.valneren.app.ui.plans

data class HomePlanCardUiModel(
    val title: String,
    val subtitle: String,
    val ctaPrimary: String,
    val continueHint: String? = null,
    val primaryAction: HomePlanPrimaryAction
)
