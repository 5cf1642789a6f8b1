/*
 * Room entity for one completed reading-plan day; translation code, plan id and day index form its
 * key.
 */
package com.valneren.app.data.user

import androidx.room.Entity

@Entity(
    tableName = "reading_plan_day_completion",
    primaryKeys = ["translationCode", "planId", "dayIndex"],
)
data class ReadingPlanDayCompletionEntity(
    val translationCode: String,
    val planId: String,
    val dayIndex: Int,
    val completedAtEpochMs: Long,
)
