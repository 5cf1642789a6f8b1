/*
 * Holds reminder settings: an on/off flag, the chosen time and the selectable times, all as minute
 * values.
 */
package com.valneren.app.ui.plans

data class ReminderUiState(
    val enabled: Boolean,
    val timeMinutes: Int,
    val timeOptionsMinutes: List<Int>,
)
