/*
 * Queues a one-shot reminder worker that carries the translation code as input and fires at the
 * trigger time derived from timeMinutes. The same per-translation unique name is used both to
 * replace and to cancel that work.
 */
package com.valneren.app.data.plans

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit

class PlanReminderScheduler(
    private val context: Context,
    private val clock: () -> Long = { System.currentTimeMillis() }
) {

    fun scheduleAt(timeMinutes: Int, translationCode: String) {
        val now = clock()
        val trigger = PlanReminderTime.nextTriggerEpochMs(now, timeMinutes)
        // A trigger time already in the past gives zero delay instead of a negative one.
        val delayMs = (trigger - now).coerceAtLeast(0L)
        val request = OneTimeWorkRequestBuilder<PlanReminderWorker>()
            .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
            .setInputData(workDataOf(INPUT_TRANSLATION_CODE to translationCode))
            .addTag(tag())
            .build()
        // REPLACE drops any pending request under the same name, so each translation has at most
        // one queued reminder.
        WorkManager.getInstance(context).enqueueUniqueWork(
            uniqueName(translationCode),
            ExistingWorkPolicy.REPLACE,
            request
        )
    }

    fun cancel(translationCode: String) {
        WorkManager.getInstance(context).cancelUniqueWork(uniqueName(translationCode))
    }

    private fun uniqueName(translationCode: String): String =
        "plan_reminder_$translationCode"

    // Every reminder shares this tag, whatever its translation.
    private fun tag(): String = "plan_reminder"

    companion object {
        const val INPUT_TRANSLATION_CODE = "translation_code"
    }
}
