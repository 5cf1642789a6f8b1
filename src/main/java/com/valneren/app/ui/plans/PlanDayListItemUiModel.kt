/*
 * Holds one row's values for a list of plan days.
 */
package com.valneren.app.ui.plans

data class PlanDayListItemUiModel(
    val dayIndex: Int,
    val label: String,
    val chaptersCount: Int,
    val isCompleted: Boolean,
    val isFocusDay: Boolean
)
