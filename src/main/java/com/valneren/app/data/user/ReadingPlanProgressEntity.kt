/*
 * Room row holding one reading plan's progress for one translation; the composite key permits a
 * single row per plan per translation, and the indexes serve lookups by active flag and update
 * time.
 */
package com.valneren.app.data.user

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "reading_plan_progress",
    primaryKeys = ["translationCode", "planId"],
    indices = [
        Index(value = ["translationCode", "isActive"]),
        Index(value = ["translationCode", "updatedAtEpochMs"])
    ]
)
data class ReadingPlanProgressEntity(
    val translationCode: String,
    val planId: String,
    val startedAtEpochMs: Long,
    val isActive: Boolean,
    val reminderEnabled: Boolean,
    val reminderTimeMinutes: Int,
    val updatedAtEpochMs: Long
)
