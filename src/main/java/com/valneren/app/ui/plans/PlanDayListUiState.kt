/*
 * Bundles a plan's title, day count, focus mode and catch-up flag with its day rows.
 */
package com.valneren.app.ui.plans

import com.valneren.app.data.plans.PlanFocusMode

data class PlanDayListUiState(
    val planId: String,
    val title: String,
    val days: Int,
    val focusMode: PlanFocusMode,
    val canCatchUp: Boolean,
    val items: List<PlanDayListItemUiModel>
)
