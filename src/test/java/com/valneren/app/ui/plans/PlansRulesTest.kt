/*
 * Tests PlansFeature wired to working parts: plan progress in an in-memory Room database, the webp
 * Bible, plan schedules read from the app's assets, and WorkManager for reminders.
 * ReadingPlansProgressRepository takes its clock from `startedAt`, so moving that value back makes
 * a plan look as if it started days earlier. The step and navigation stores are DataStore files,
 * so @Before empties them and makes sure WorkManager exists before any test. The reminder test
 * enqueues PlanReminderWorker directly and polls WorkManager until the run finishes, then inspects
 * the posted notification through Robolectric shadows.
 */
package com.valneren.app.ui.plans

import android.app.NotificationManager
import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf
import com.valneren.app.data.SqliteBibleRepository
import com.valneren.app.data.nav.ReadingProgressRepository
import com.valneren.app.data.nav.dataStore as navStore
import com.valneren.app.data.plans.AssetReadingPlanScheduleProvider
import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.data.plans.PlanReadingProgressRepository
import com.valneren.app.data.plans.PlanReminderDeepLink
import com.valneren.app.data.plans.PlanReminderScheduler
import com.valneren.app.data.plans.PlanReminderWorker
import com.valneren.app.data.plans.ReadingPlanEngine
import com.valneren.app.data.plans.ReadingPlansProgressRepository
import com.valneren.app.data.plans.TsvReadingPlanParser
import com.valneren.app.data.plans.dataStore as plansStore
import com.valneren.app.data.user.UserBibleDatabase
import com.valneren.app.ui.localization.AndroidAppStrings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** PlansFeature's rules, the plan schedule format and the daily reminder chain. */
@RunWith(RobolectricTestRunner::class)
class PlansRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, UserBibleDatabase::class.java).allowMainThreadQueries().build()
    /**
     * The progress repository calls this clock lambda on each use, so changing the field shifts
     * the start time it records.
     */
    private var startedAt = System.currentTimeMillis()
    private val progress = ReadingPlansProgressRepository(db) { startedAt }
    private val bible = SqliteBibleRepository(context, "webp")
    private val steps = PlanReadingProgressRepository(context)
    private val feature = PlansFeature(
        translationCode = { "webp" },
        plansProgressRepository = progress,
        planReadingProgressRepository = steps,
        readingProgressRepository = ReadingProgressRepository(context),
        plansEngine = ReadingPlanEngine(bible, AssetReadingPlanScheduleProvider.fromAssets(context.assets)),
        reminderScheduler = PlanReminderScheduler(context),
        strings = AndroidAppStrings(context),
    )

    /** The plan and reading stores are process-wide, so each test starts from empty ones. */
    @Before
    fun emptyStores(): Unit = runBlocking {
        context.plansStore.edit { it.clear() }
        context.navStore.edit { it.clear() }
        // What the manifest's androidx.startup provider does on a device.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
    }

    @Test
    fun startingAPlanGivesTodaysReadingsAndTheHomeCardFollowsItsState(): Unit = runBlocking {
        // Before any plan starts, the home card only offers to open the plans screen and there is
        // no today.
        val books = bible.getBooks()
        assertEquals(HomePlanPrimaryAction.OpenPlans, feature.buildHomeCard(books).primaryAction)
        assertNull(feature.buildToday(books))

        // Day 0 of rr_companion_365 is expected to read Genesis and Matthew, with continue
        // pointing at Genesis 1.
        feature.startPlan("rr_companion_365")
        val today = feature.buildToday(books)!!
        assertEquals(0, today.dayIndex)
        assertEquals(listOf("Genesis", "Matthew"), today.readings.map { it.title })
        assertEquals("Continue: Genesis 1", today.continueReading?.label)
        val card = feature.buildHomeCard(books)
        assertEquals("Today in the plan", card.title)
        assertEquals(HomePlanPrimaryAction.ContinueReading("rr_companion_365", 0, "GEN", 1, 1), card.primaryAction)
        // A restart begins the day's steps again: no step to resume at.
        steps.updateOnStepOpened("webp", "rr_companion_365", 0, 1)
        // Restarting clears the resume step that updateOnStepOpened recorded for day 0.
        feature.restartPlan("rr_companion_365")
        assertNull(steps.getProgress("webp", "rr_companion_365", 0).resumeStepIndex)

        // Completing day 0 marks today completed, and the plan list shows this plan as the one
        // active card.
        feature.toggleDayCompleted("rr_companion_365", 0)
        assertTrue(feature.buildToday(books)!!.completed)
        assertTrue(feature.buildPlansList(books).cards.single { it.isActive }.planId == "rr_companion_365")
    }

    @Test
    fun aPlanBehindTheCalendarOffersCatchUpWhichFocusesTheNextUnreadDay(): Unit = runBlocking {
        val books = bible.getBooks()
        // Starting three days earlier puts the calendar on day index 3. With only day 0 done, days
        // 1 and 2 are missed, so daysMissed is 2.
        startedAt -= TimeUnit.DAYS.toMillis(3)
        feature.startPlan("rr_companion_365")
        feature.toggleDayCompleted("rr_companion_365", 0)
        val behind = feature.buildToday(books)!!
        assertEquals(3, behind.dayIndex)
        assertEquals(2, behind.behind?.daysMissed)
        // buildDayList is given the same start time that the repository recorded.
        assertTrue(feature.buildDayList("rr_companion_365", startedAt).canCatchUp)

        // Catching up moves today back to the first unread day, index 1, and the home card
        // switches to the focus-day title.
        feature.catchUp("rr_companion_365")
        assertEquals(1, feature.buildToday(books)!!.dayIndex)
        assertEquals("Focus day", feature.buildHomeCard(books).title)
    }

    @Test
    fun aFinishedPlanHasNoTodayUntilItIsRestarted(): Unit = runBlocking {
        val books = bible.getBooks()
        feature.startPlan("psalms_30")
        // A plan with no curated schedule is spread over the book's chapters.
        assertEquals(listOf("Psalms"), feature.buildToday(books)!!.readings.map { it.title })
        // Completing days 0 through 29 finishes the 30-day plan, so there is no today. A restart
        // returns to day 0 uncompleted.
        repeat(30) { feature.toggleDayCompleted("psalms_30", it) }
        assertNull(feature.buildToday(books))
        assertEquals("Plan completed", feature.buildCompleted("psalms_30").title)
        feature.restartPlan("psalms_30")
        val today = feature.buildToday(books)!!
        assertEquals(0 to false, today.dayIndex to today.completed)
    }

    @Test
    fun scheduleRowsParseByDayAndMalformedRowsAreRefused() {
        // Each row is a day number, a tab and comma-separated BOOK.CHAPTER refs; comment and blank
        // lines are skipped. Days are 1-based and a later row for the same day wins, so day 2's
        // GEN.1, GEN.2 gives way to PSA.23. Day 3 has no row and stays empty.
        val schedule = TsvReadingPlanParser.parseSchedule("# comment\n\n2\tGEN.1, GEN.2\n1\tJHN.3\n2\tPSA.23\n", 3)
        assertEquals(listOf(listOf(PlanChapterRef("JHN", 3)), listOf(PlanChapterRef("PSA", 23)), emptyList()), schedule)
        // Each of these rows is refused: a day beyond the plan length of 3, a non-numeric day, a
        // space instead of a tab, a ref without a chapter, and chapter 0.
        listOf("4\tGEN.1", "x\tGEN.1", "1 GEN.1", "1\tGEN", "1\tGEN.0").forEach { row ->
            assertThrows(row, IllegalArgumentException::class.java) { TsvReadingPlanParser.parseSchedule(row, 3) }
        }
    }

    @Test
    fun theReminderSchedulesUniqueDailyWorkWhoseWorkerPostsTheNotification(): Unit = runBlocking {
        val unique = WorkManager.getInstance(context)
        feature.startPlan("rr_companion_365")
        // Enabling the reminder enqueues unique work named per translation. Disabling it cancels
        // that same work.
        feature.setReminder(enabled = true, timeMinutes = 8 * 60)
        assertEquals(WorkInfo.State.ENQUEUED, unique.getWorkInfosForUniqueWork("plan_reminder_webp").get().single().state)
        feature.setReminder(enabled = false, timeMinutes = 8 * 60)
        assertEquals(WorkInfo.State.CANCELLED, unique.getWorkInfosForUniqueWork("plan_reminder_webp").get().single().state)

        // The worker reads the app's own database, so the plan and its reminder go there.
        val appProgress = ReadingPlansProgressRepository(UserBibleDatabase.getInstance(context))
        appProgress.startPlan("webp", "rr_companion_365", reminderEnabled = true, reminderTimeMinutes = 8 * 60)
        // Runs the worker once directly, with only the translation code as input.
        val run = OneTimeWorkRequestBuilder<PlanReminderWorker>()
            .setInputData(workDataOf(PlanReminderScheduler.INPUT_TRANSLATION_CODE to "webp")).build()
        unique.enqueue(run)
        // Polls for up to 15 s, idling the main looper every 50 ms until the run reaches a
        // finished state.
        val deadline = System.currentTimeMillis() + 15_000
        while (!unique.getWorkInfoById(run.id).get()!!.state.isFinished && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, unique.getWorkInfoById(run.id).get()!!.state)
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification text shows day index 0 as day 1 of the plan's 365.
        assertEquals("Daily companion: day 1 of 365", shadowOf(notification).contentText)
        val intent = shadowOf(notification.contentIntent).savedIntent
        // The notification's content intent carries the extra asking for today's plan reading to
        // open.
        assertTrue(intent.getBooleanExtra(PlanReminderDeepLink.EXTRA_OPEN_PLAN_TODAY, false))
        // After the run succeeds, the newest entry under the unique name is ENQUEUED again, which
        // keeps the chain going.
        assertEquals(WorkInfo.State.ENQUEUED, unique.getWorkInfosForUniqueWork("plan_reminder_webp").get().last().state)
    }
}
