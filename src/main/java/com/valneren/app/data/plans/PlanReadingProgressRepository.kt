package com.valneren.app.data.plans

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.first

/** Each package keeps its own DataStore file, so no two stores share one. */
internal val Context.dataStore by preferencesDataStore(name = "plan_reading_progress")

/**
 * Tracks plan step progress per (translation, planId, dayIndex).
 *
 * Besides the legacy single `last_step` int, progress is stored as a tuple:
 * - resumeStepIndex: where the user is currently reading.
 * - furthestStepIndex: the furthest step reached in the day.
 * - completedSteps: explicit confirmations as a set.
 */
class PlanReadingProgressRepository(
    private val context: Context
) {

    /**
     * Bumps a per-plan generation counter used to namespace progress keys.
     * Old values are left in place rather than deleted.
     */
    suspend fun bumpProgressGeneration(translationCode: String, planId: String) {
        // Keys under the previous generation are left in place. Reads for the new generation find
        // no resume, furthest or completed values of their own.
        context.dataStore.edit { prefs ->
            val genKey = generationKey(translationCode, planId)
            val current = prefs[genKey] ?: 0
            // If the counter is at Int.MAX_VALUE, adding one wraps to Int.MIN_VALUE, and this
            // clamps it to 0.
            prefs[genKey] = (current + 1).coerceAtLeast(0)
        }
    }

    private suspend fun generation(translationCode: String, planId: String): Int {
        val prefs = context.dataStore.data.first()
        // A negative stored generation is read as 0, which matches the clamp used in the edit
        // blocks.
        return prefs[generationKey(translationCode, planId)]?.coerceAtLeast(0) ?: 0
    }

    /**
     * Stored per (translation, planId).
     * Missing values default to [PlanFocusMode.Calendar].
     */
    suspend fun getFocusMode(translationCode: String, planId: String): PlanFocusMode {
        val prefs = context.dataStore.data.first()
        val v = prefs[focusModeKey(translationCode, planId)] ?: 0
        // Any stored value other than 1, including a missing one, maps to Calendar.
        return if (v == 1) PlanFocusMode.Progress else PlanFocusMode.Calendar
    }

    /**
     * Stored per (translation, planId): a specific day index to focus on.
     * Cleared when switching to [PlanFocusMode.Progress].
     */
    suspend fun getFocusDayOverride(translationCode: String, planId: String): Int? {
        val prefs = context.dataStore.data.first()
        return prefs[focusDayOverrideKey(translationCode, planId)]
    }

    suspend fun setFocusDayOverride(translationCode: String, planId: String, dayIndex: Int?) {
        context.dataStore.edit { prefs ->
            val k = focusDayOverrideKey(translationCode, planId)
            if (dayIndex == null) {
                prefs.remove(k)
            } else {
                // A negative day index is stored as 0. Passing null removes the override.
                prefs[k] = dayIndex.coerceAtLeast(0)
            }
        }
    }

    suspend fun setFocusMode(translationCode: String, planId: String, mode: PlanFocusMode) {
        context.dataStore.edit { prefs ->
            prefs[focusModeKey(translationCode, planId)] = when (mode) {
                PlanFocusMode.Calendar -> 0
                PlanFocusMode.Progress -> 1
            }
            if (mode == PlanFocusMode.Progress) {
                // Progress mode ignores any override, so the override is cleared in the same
                // transaction.
                prefs.remove(focusDayOverrideKey(translationCode, planId))
            }
        }
    }

   suspend fun getProgress(
        translationCode: String,
        planId: String,
        dayIndex: Int
    ): PlanStepProgress {
        val prefs = context.dataStore.data.first()
        // The generation is read with its own snapshot rather than from prefs above.
        val gen = generation(translationCode, planId)

        // Fallback to the legacy v0 `last_step` value. That key is not namespaced by generation,
        // so it is read only under generation 0; after a bump, resume and furthest start empty.
        val legacy = if (gen == 0) prefs[legacyKeyV0(translationCode, planId, dayIndex)] else null

        val resume = (prefs[resumeKey(translationCode, planId, gen, dayIndex)] ?: legacy)
        val furthest = (prefs[furthestKey(translationCode, planId, gen, dayIndex)] ?: legacy)
        // Non-numeric entries are dropped and negative ones are clamped to 0. A missing key yields
        // an empty set.
        val completed = prefs[completedKey(translationCode, planId, gen, dayIndex)]
            ?.mapNotNull { it.toIntOrNull() }
            ?.map { it.coerceAtLeast(0) }
            ?.toSet()
            ?: emptySet()

        return PlanStepProgress(
            resumeStepIndex = resume,
            furthestStepIndex = furthest,
            completedSteps = completed
        )
    }

    /**
     * Call when the user opens a step screen (or chooses to resume at a step).
     */
    suspend fun updateOnStepOpened(
        translationCode: String,
        planId: String,
        dayIndex: Int,
        stepIndex: Int
    ): PlanStepProgress {
        val current = getProgress(translationCode, planId, dayIndex)
        val updated = current.updatedOnOpen(stepIndex)
        // The generation is re-read inside the edit, so the write goes to whichever generation is
        // current when the transaction runs.
        context.dataStore.edit { prefs ->
            val gen = prefs[generationKey(translationCode, planId)]?.coerceAtLeast(0) ?: 0

            // If no step is known, resume is stored as 0, and furthest falls back to resume. Both
            // int keys are therefore always written.
            val resume = updated.resumeStepIndex ?: 0
            val furthest = updated.furthestStepIndex ?: resume

            prefs[resumeKey(translationCode, planId, gen, dayIndex)] = resume
            prefs[furthestKey(translationCode, planId, gen, dayIndex)] = furthest
            prefs[completedKey(translationCode, planId, gen, dayIndex)] = updated.completedSteps
                .map { it.toString() }
                .toSet()

            // Keep the legacy last_step key in sync (use furthest).
            prefs[legacyKeyV0(translationCode, planId, dayIndex)] = furthest
        }
        return updated
    }

    /**
     * Call when the user explicitly confirms completion of a step.
     */
    suspend fun confirmStepCompleted(
        translationCode: String,
        planId: String,
        dayIndex: Int,
        stepIndex: Int
    ): PlanStepProgress {
        val current = getProgress(translationCode, planId, dayIndex)
        val updated = current.updatedOnStepConfirmed(stepIndex)
        context.dataStore.edit { prefs ->
            val gen = prefs[generationKey(translationCode, planId)]?.coerceAtLeast(0) ?: 0

            val resume = updated.resumeStepIndex ?: 0
            val furthest = updated.furthestStepIndex ?: resume

            prefs[resumeKey(translationCode, planId, gen, dayIndex)] = resume
            prefs[furthestKey(translationCode, planId, gen, dayIndex)] = furthest
            prefs[completedKey(translationCode, planId, gen, dayIndex)] = updated.completedSteps
                .map { it.toString() }
                .toSet()

            prefs[legacyKeyV0(translationCode, planId, dayIndex)] = furthest
        }
        return updated
    }

    /**
     * Marks a full day as completed by confirming every available step.
     */
    suspend fun confirmAllStepsCompleted(
        translationCode: String,
        planId: String,
        dayIndex: Int,
        totalSteps: Int
    ): PlanStepProgress {
        val current = getProgress(translationCode, planId, dayIndex)
        val safeTotalSteps = totalSteps.coerceAtLeast(0)
        // A totalSteps of zero or less adds no completions and leaves resume as it was.
        val allStepIndices = if (safeTotalSteps <= 0) {
            emptySet()
        } else {
            (0 until safeTotalSteps).toSet()
        }

        // For example, totalSteps = 3 gives indices {0, 1, 2} and lastStepIndex = 2. If furthest
        // was already 5, it stays 5.
        val lastStepIndex = (safeTotalSteps - 1).takeIf { it >= 0 }
        // Existing completions are merged rather than replaced, so indices at or beyond totalSteps
        // remain.
        val updated = current.copy(
            resumeStepIndex = lastStepIndex ?: current.resumeStepIndex,
            furthestStepIndex = maxOf(current.furthestStepIndex ?: -1, lastStepIndex ?: -1)
                .takeIf { it >= 0 },
            completedSteps = current.completedSteps + allStepIndices
        )

        context.dataStore.edit { prefs ->
            val gen = prefs[generationKey(translationCode, planId)]?.coerceAtLeast(0) ?: 0
            val resume = updated.resumeStepIndex ?: 0
            val furthest = updated.furthestStepIndex ?: resume

            prefs[resumeKey(translationCode, planId, gen, dayIndex)] = resume
            prefs[furthestKey(translationCode, planId, gen, dayIndex)] = furthest
            prefs[completedKey(translationCode, planId, gen, dayIndex)] = updated.completedSteps
                .map { it.toString() }
                .toSet()

            prefs[legacyKeyV0(translationCode, planId, dayIndex)] = furthest
        }

        return updated
    }


    // -------------------------
    // Legacy API
    // -------------------------

    @Deprecated("Use getProgress(...) instead.")
    suspend fun getLastStepIndex(
        translationCode: String,
        planId: String,
        dayIndex: Int
    ): Int? {
        // This returns furthest rather than resume, matching what is mirrored into the legacy key.
        return getProgress(translationCode, planId, dayIndex).furthestStepIndex
    }

    @Deprecated("Use updateOnStepOpened(...) instead.")
    suspend fun setLastStepIndex(
        translationCode: String,
        planId: String,
        dayIndex: Int,
        stepIndex: Int
    ): PlanStepProgress {
        return updateOnStepOpened(translationCode, planId, dayIndex, stepIndex)
    }

    // Legacy v0 key: one last step per day, not namespaced by generation
    private fun legacyKeyV0(translationCode: String, planId: String, dayIndex: Int) =
        intPreferencesKey("last_step_${translationCode}_${planId}_$dayIndex")

    private fun resumeKey(translationCode: String, planId: String, generation: Int, dayIndex: Int) =
        intPreferencesKey("resume_step_${translationCode}_${planId}_${generation}_$dayIndex")

    private fun furthestKey(translationCode: String, planId: String, generation: Int, dayIndex: Int) =
        intPreferencesKey("furthest_step_${translationCode}_${planId}_${generation}_$dayIndex")

    private fun completedKey(translationCode: String, planId: String, generation: Int, dayIndex: Int) =
        stringSetPreferencesKey("completed_steps_${translationCode}_${planId}_${generation}_$dayIndex")

    private fun generationKey(translationCode: String, planId: String) =
        intPreferencesKey("plan_progress_gen_${translationCode}_$planId")

    private fun focusModeKey(translationCode: String, planId: String) =
        intPreferencesKey("plan_focus_mode_${translationCode}_$planId")

    private fun focusDayOverrideKey(translationCode: String, planId: String) =
        intPreferencesKey("plan_focus_day_override_${translationCode}_$planId")
}
