package com.valneren.app.data.plans

/**
 * totalDays is the total shown in the reminder's day label.
 */
data class ReadingPlanDefinition(
    val id: String,
    val scheduleAssetKey: String,
    val textKey: String,
    val totalDays: Int,
)
