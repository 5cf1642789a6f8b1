/*
 * Posts the daily reading-plan reminder for one translation code, then schedules the next run. The
 * code comes from the input data and selects the active plan progress. A day label is built from
 * the plan's start time, and the notification text is taken from localized resources. Tapping the
 * notification opens MainActivity with the open-plan-today extra. The worker reschedules itself
 * only after it has posted a notification.
 */
package com.valneren.app.data.plans

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.valneren.app.MainActivity
import com.valneren.app.R
import com.valneren.app.data.SqliteBibleRepository
import com.valneren.app.data.settings.AppLanguage
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.user.UserBibleDatabase
import com.valneren.app.ui.localization.applyLocaleToResources
import kotlinx.coroutines.flow.first

class PlanReminderWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // A missing code counts as success rather than failure, so WorkManager does not retry this
        // run.
        val code = inputData.getString(PlanReminderScheduler.INPUT_TRANSLATION_CODE) ?: return Result.success()

        // The saved app language is applied before any getString call, so the title and text
        // appear in that language. The System setting leaves the device locale in place.
        val settings = ReaderSettingsRepository(applicationContext).observe().first()
        if (settings.appLanguage != AppLanguage.System) {
            applyLocaleToResources(applicationContext, settings.appLanguage.languageTag)
        }

        val database = UserBibleDatabase.getInstance(applicationContext)
        val progressRepo = ReadingPlansProgressRepository(database)
        val bibleRepo = SqliteBibleRepository(applicationContext)
        val schedules = AssetReadingPlanScheduleProvider.fromAssets(applicationContext.assets)
        val engine = ReadingPlanEngine(bibleRepo, schedules)

        // If there is no active plan, or reminders are turned off, the worker returns before it
        // reaches scheduleAt. No notification is posted and the daily chain stops.
        val progress = progressRepo.observeActivePlan(code).first() ?: return Result.success()
        if (!progress.reminderEnabled) return Result.success()

        val def = ReadingPlansCatalog.definitions.firstOrNull { it.id == progress.planId }
        // The day index is zero-based, so index 2 is shown as day 3. When the plan id is missing
        // from the catalog, the total falls back to 1.
        val dayIndex = PlanDayIndexCalculator.dayIndex(progress.startedAtEpochMs, System.currentTimeMillis())
        val dayOneBased = dayIndex + 1
        val totalDays = def?.totalDays ?: 1

        val dayLabel = applicationContext.getString(R.string.plans_day_of_total, dayOneBased, totalDays)
        val title = applicationContext.getString(R.string.plans_card_today_title)
        // The title falls back in order: the localized catalog title, then the definition id, then
        // the progress plan id when no definition exists.
        val planTitle = def?.let { d ->
            val t = ReadingPlansCatalog.textResOrNull(d.id)
            if (t != null) applicationContext.getString(t.titleResId) else d.id
        } ?: progress.planId
        val text = applicationContext.getString(R.string.plans_reminder_notification_text, planTitle, dayLabel)

        ensureChannel()

        val openIntent = Intent(applicationContext, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(PlanReminderDeepLink.EXTRA_OPEN_PLAN_TODAY, true)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder reuse one PendingIntent,
        // and its extras are replaced by the latest intent.
        val pendingOpen = PendingIntent.getActivity(
            applicationContext,
            0,
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pendingOpen)
            .setAutoCancel(true)
            .build()

        val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A fixed id per translation replaces the previous day's reminder instead of stacking a new one.
        nm.notify(code, NOTIFICATION_ID, notification)

        // Re-schedule for the next day.
        PlanReminderScheduler(applicationContext).scheduleAt(progress.reminderTimeMinutes, code)
        return Result.success()
    }

    /**
     * The channel is created only on the first call, and later calls return early. Its name is
     * read once at creation, so a later language change does not rename it.
     */
    private fun ensureChannel() {
        val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        val name = applicationContext.getString(R.string.plans_reminder_channel_name)
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT),
        )
    }

    companion object {
        /**
         * The builder and ensureChannel must use this same id, or notifications would target a
         * channel that was never created.
         */
        private const val CHANNEL_ID = "plan_reminders"
        private const val NOTIFICATION_ID = 1001
    }
}
