/*
 * Declares the Room queries for reading-plan progress rows, several of which may exist per
 * translation. startPlan clears that translation's active flags before upserting, inside one
 * transaction. If the new entity is active, it is then the only active row for its translation.
 * clearActiveAll and getActiveAnyTranslation work across all translations.
 */
package com.valneren.app.data.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface ReadingPlanProgressDao {
    /**
     * REPLACE overwrites a row that conflicts with the entity's key, so saving an existing plan
     * again resets all its stored fields to the new values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: ReadingPlanProgressEntity)

    // Deactivates any active plan of the translation before saving the new one.
    @Transaction
    suspend fun startPlan(translationCode: String, entity: ReadingPlanProgressEntity) {
        // Order matters: clearing after the upsert would also deactivate the plan just saved.
        clearActive(translationCode)
        upsert(entity)
    }

    @Query("UPDATE reading_plan_progress SET isActive = 0 WHERE translationCode = :translationCode AND isActive = 1")
    suspend fun clearActive(translationCode: String)

    /**
     * Ignores the translation, so active rows in every translation are deactivated.
     */
    @Query("UPDATE reading_plan_progress SET isActive = 0 WHERE isActive = 1")
    suspend fun clearActiveAll()

    @Query(
        """
        UPDATE reading_plan_progress
        SET reminderEnabled = :enabled,
            reminderTimeMinutes = :timeMinutes,
            updatedAtEpochMs = :updatedAtEpochMs
        WHERE translationCode = :translationCode
          AND planId = :planId
        """,
    )
    /**
     * Changes only the reminder fields and the timestamp; a plan that was never saved matches no
     * row and nothing happens.
     */
    suspend fun updateReminder(
        translationCode: String,
        planId: String,
        enabled: Boolean,
        timeMinutes: Int,
        updatedAtEpochMs: Long,
    )

    @Query(
        """
        SELECT * FROM reading_plan_progress
        WHERE translationCode = :translationCode AND isActive = 1
        LIMIT 1
        """,
    )
    /**
     * Returns null when no plan of the translation is active; if several are, LIMIT 1 takes
     * whichever row SQLite returns first.
     */
    suspend fun getActive(translationCode: String): ReadingPlanProgressEntity?

    @Query(
        """
        SELECT * FROM reading_plan_progress
        WHERE isActive = 1
        ORDER BY reminderEnabled DESC, reminderTimeMinutes ASC, updatedAtEpochMs ASC
        LIMIT 1
        """,
    )
    /**
     * Rows with reminders on sort first, then the smallest reminderTimeMinutes, then the oldest
     * update; a reminder at 480 beats one at 600, and either beats a row with reminders off.
     */
    suspend fun getActiveAnyTranslation(): ReadingPlanProgressEntity?

    @Query(
        """
        SELECT * FROM reading_plan_progress
        WHERE translationCode = :translationCode AND planId = :planId
        LIMIT 1
        """,
    )
    suspend fun get(translationCode: String, planId: String): ReadingPlanProgressEntity?

    @Query("SELECT * FROM reading_plan_progress WHERE translationCode = :translationCode")
    fun observeAll(translationCode: String): Flow<List<ReadingPlanProgressEntity>>

    @Query(
        """
        SELECT * FROM reading_plan_progress
        WHERE translationCode = :translationCode AND isActive = 1
        LIMIT 1
        """,
    )
    /**
     * Emits null while the translation has no active plan and emits again whenever the table
     * changes.
     */
    fun observeActive(translationCode: String): Flow<ReadingPlanProgressEntity?>
}
