/*
 * Holds what the plans list screen renders: plan cards plus reminder state, which may be null.
 */
package com.valneren.app.ui.plans

data class PlansListUiState(
    val cards: List<PlanCardUiModel>,
    val reminder: ReminderUiState?,
)
