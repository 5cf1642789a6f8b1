/*
 * Stores and queries which days of a reading plan are marked completed, with every query scoped to
 * one translation code and plan id. Room generates the implementation; observeAll emits a fresh
 * list whenever the table changes, while getAll reads once.
 */
package com.valneren.app.data.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ReadingPlanDayCompletionDao {
  @Query(
    """
        SELECT *
        FROM reading_plan_day_completion
        WHERE translationCode = :translationCode
          AND planId = :planId
        ORDER BY dayIndex
        """
  )
  fun observeAll(translationCode: String, planId: String): Flow<List<ReadingPlanDayCompletionEntity>>

  @Query(
    """
        SELECT *
        FROM reading_plan_day_completion
        WHERE translationCode = :translationCode
          AND planId = :planId
        ORDER BY dayIndex
        """
  )
  suspend fun getAll(translationCode: String, planId: String): List<ReadingPlanDayCompletionEntity>

  /**
   * EXISTS yields 1 or 0, so the result is false rather than null when no row matches.
   */
  @Query(
    """
        SELECT EXISTS(
            SELECT 1 FROM reading_plan_day_completion
            WHERE translationCode = :translationCode
              AND planId = :planId
              AND dayIndex = :dayIndex
        )
        """
  )
  suspend fun isCompleted(
    translationCode: String,
    planId: String,
    dayIndex: Int,
  ): Boolean

  @Query(
    """
        SELECT COUNT(*) FROM reading_plan_day_completion
        WHERE translationCode = :translationCode
          AND planId = :planId
        """
  )
  suspend fun countCompleted(translationCode: String, planId: String): Int

  /**
   * REPLACE deletes any row that conflicts on a key before inserting, so marking a day twice does
   * not fail.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun upsert(entity: ReadingPlanDayCompletionEntity)

  @Query("DELETE FROM reading_plan_day_completion WHERE translationCode = :translationCode AND planId = :planId AND dayIndex = :dayIndex")
  suspend fun delete(translationCode: String, planId: String, dayIndex: Int)

  /**
   * Removes every completed day of the plan for that translation only; other translations keep
   * their rows.
   */
  @Query("DELETE FROM reading_plan_day_completion WHERE translationCode = :translationCode AND planId = :planId")
  suspend fun deleteAllForPlan(translationCode: String, planId: String)
}
