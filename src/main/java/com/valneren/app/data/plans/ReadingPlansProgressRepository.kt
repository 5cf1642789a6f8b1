/*
 * Tracks reading-plan progress per translation code through two DAOs, one for plan progress rows
 * and one for per-day completion marks. Reads pass straight through as Flows or suspend lookups,
 * and every write takes its timestamp from the injectable clock. Starting a plan wipes that plan's
 * completion marks before the progress row is written. When the current translation has no active
 * plan, ensureActivePlanForTranslation carries another translation's active plan and its day marks
 * over to it.
 */
package com.valneren.app.data.plans

import com.valneren.app.data.user.ReadingPlanDayCompletionDao
import com.valneren.app.data.user.ReadingPlanDayCompletionEntity
import com.valneren.app.data.user.ReadingPlanProgressDao
import com.valneren.app.data.user.ReadingPlanProgressEntity
import com.valneren.app.data.user.UserBibleDatabase
import kotlinx.coroutines.flow.Flow

/**
 * Persisted progress for reading plans, stored in the user database
 * (plan progress + per-day completion marks).
 */
class ReadingPlansProgressRepository(
    private val progressDao: ReadingPlanProgressDao,
    private val completionDao: ReadingPlanDayCompletionDao,
    private val clock: () -> Long = { System.currentTimeMillis() }
) {

    // Result of a migration, so callers can tell which plan was carried over and between which
    // translation codes.
    data class ActivePlanMigration(
        val planId: String,
        val fromTranslationCode: String,
        val toTranslationCode: String
    )

    // Builds both DAOs from one UserBibleDatabase, so progress and completions share the same
    // database.
    constructor(db: UserBibleDatabase, clock: () -> Long = { System.currentTimeMillis() }) : this(
        progressDao = db.readingPlanProgressDao(),
        completionDao = db.readingPlanDayCompletionDao(),
        clock = clock
    )

    fun observeAllPlans(translationCode: String): Flow<List<ReadingPlanProgressEntity>> =
        progressDao.observeAll(translationCode)

    fun observeActivePlan(translationCode: String): Flow<ReadingPlanProgressEntity?> =
        progressDao.observeActive(translationCode)

    suspend fun getPlan(translationCode: String, planId: String): ReadingPlanProgressEntity? =
        progressDao.get(translationCode, planId)

    // The default reminder time of 9 * 60 is 540 minutes. Reminders start disabled unless the
    // caller asks otherwise.
    suspend fun startPlan(
        translationCode: String,
        planId: String,
        reminderEnabled: Boolean = false,
        reminderTimeMinutes: Int = 9 * 60
    ) {
        // A single clock reading is used for both startedAtEpochMs and updatedAtEpochMs, so a
        // freshly started plan has equal values.
        val now = clock()

        // Starting/restarting a plan should reset its completion marks.
        completionDao.deleteAllForPlan(translationCode, planId)

        val entity = ReadingPlanProgressEntity(
            translationCode = translationCode,
            planId = planId,
            startedAtEpochMs = now,
            isActive = true,
            reminderEnabled = reminderEnabled,
            reminderTimeMinutes = reminderTimeMinutes,
            updatedAtEpochMs = now
        )
        progressDao.startPlan(translationCode, entity)
    }

    suspend fun setReminder(
        translationCode: String,
        planId: String,
        enabled: Boolean,
        timeMinutes: Int
    ) {
        progressDao.updateReminder(
            translationCode = translationCode,
            planId = planId,
            enabled = enabled,
            timeMinutes = timeMinutes,
            updatedAtEpochMs = clock()
        )
    }

    suspend fun isDayCompleted(translationCode: String, planId: String, dayIndex: Int): Boolean =
        completionDao.isCompleted(translationCode, planId, dayIndex)

    // Reads the current mark, then deletes it or inserts one, and returns the new state. For
    // example, a marked day 3 is deleted and returns false, while an unmarked one is inserted and
    // returns true.
    suspend fun toggleDayCompleted(translationCode: String, planId: String, dayIndex: Int): Boolean {
        val completed = completionDao.isCompleted(translationCode, planId, dayIndex)
        return if (completed) {
            completionDao.delete(translationCode, planId, dayIndex)
            false
        } else {
            completionDao.upsert(
                ReadingPlanDayCompletionEntity(
                    translationCode = translationCode,
                    planId = planId,
                    dayIndex = dayIndex,
                    completedAtEpochMs = clock()
                )
            )
            true
        }
    }

    suspend fun ensureDayCompleted(translationCode: String, planId: String, dayIndex: Int) {
        // The early return keeps the original completedAtEpochMs of a day that is already marked,
        // because an upsert would overwrite it with a new time.
        if (completionDao.isCompleted(translationCode, planId, dayIndex)) return
        completionDao.upsert(
            ReadingPlanDayCompletionEntity(
                translationCode = translationCode,
                planId = planId,
                dayIndex = dayIndex,
                completedAtEpochMs = clock()
            )
        )
    }

    suspend fun countCompleted(translationCode: String, planId: String): Int =
        completionDao.countCompleted(translationCode, planId)

    fun observeCompletions(translationCode: String, planId: String): Flow<List<ReadingPlanDayCompletionEntity>> =
        completionDao.observeAll(translationCode, planId)

    /**
     * If there is no active plan for [translationCode] but a plan is active for another
     * translation, moves that plan and its completion marks over to [translationCode].
     *
     * Returns the migration that was performed, or null if nothing changed.
     */
    suspend fun ensureActivePlanForTranslation(translationCode: String): ActivePlanMigration? {
        // Nothing to do when the requested translation already has its own active plan.
        if (progressDao.getActive(translationCode) != null) return null

        val existing = progressDao.getActiveAnyTranslation() ?: return null
        // Guards against migrating a record onto its own translation code.
        if (existing.translationCode == translationCode) return null

        val now = clock()

        // Clear active flag for all and re-enable for the migrated record.
        progressDao.clearActiveAll()
        // copy keeps planId, startedAtEpochMs and the reminder settings. Only the translation
        // code, the active flag and the update time change.
        val migrated = existing.copy(
            translationCode = translationCode,
            isActive = true,
            updatedAtEpochMs = now
        )
        progressDao.upsert(migrated)

        // Move completions to the new translation code so they map to the same day indices.
        val completions = completionDao.getAll(existing.translationCode, existing.planId)
            .map { it.copy(translationCode = translationCode) }
        // Drops any marks already stored under the target code for this plan, so the copied set
        // replaces them rather than mixing with them. The source translation's marks are left in
        // place.
        completionDao.deleteAllForPlan(translationCode, existing.planId)
        for (c in completions) completionDao.upsert(c)

        // For example, an active plan under "A" with no active plan under "B" returns planId with
        // from = "A" and to = "B".
        return ActivePlanMigration(
            planId = existing.planId,
            fromTranslationCode = existing.translationCode,
            toTranslationCode = translationCode
        )
    }
}
