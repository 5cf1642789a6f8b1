package com.valneren.app.data.plans

/**
 * days is the total shown in the reminder's day label.
 */
data class ReadingPlanDefinition(
    val id: String,
    val title: String,
    val description: String,
    val days: Int,
)
