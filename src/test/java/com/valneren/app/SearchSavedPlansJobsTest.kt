/*
 * Drives MainActivity through search, the saved bookmarks and notes lists, and reading plans with
 * their daily reminder. Some tests write a bookmark, a note or an active plan through the
 * repositories before launch, on the same database the app opens, so the screens start with that
 * state. The reminder test answers Android's notification permission prompt through Robolectric's
 * shadows and reads WorkManager's unique work to see the schedule, then relaunches the activity as
 * if from the plan notification.
 */
package com.valneren.app

import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.valneren.app.data.plans.ReadingPlansProgressRepository
import com.valneren.app.data.user.UserBibleDatabase
import com.valneren.app.data.user.UserBibleRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J12–J19 through MainActivity: search, saved items and reading plans with their reminder. */
@RunWith(RobolectricTestRunner::class)
class SearchSavedPlansJobsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val app = AppDriver(rule)

    /**
     * A getter, so each use asks UserBibleDatabase.getInstance for the database of the current
     * context.
     */
    private val db get() = UserBibleDatabase.getInstance(app.context)

    /**
     * Starts rr_companion_365 for the webp translation directly in storage, with the reminder off
     * by default so the reminder test can turn it on through the screen.
     */
    private fun startCompanionPlan(reminder: Boolean = false) = runBlocking {
        ReadingPlansProgressRepository(db).startPlan("webp", "rr_companion_365", reminderEnabled = reminder)
    }

    @Test
    fun j12SearchFindsWordsOpensAReferenceAndSaysWhenTheQueryIsEmpty() {
        app.launch().tap("Search").waitFor("Examples")
        // Tapping an example reference opens the reader at that verse instead of listing hits.
        app.tap("Ин 3:16").waitFor("God showed such love for the world", exact = false)
        // Clear empties the field, and the example word love runs a word search whose hits include
        // Psalms 23:4 and 1 John 4:1.
        app.back().tap("Clear").tap("love").waitFor("Psalms 23:4")
        assertTrue(app.sees("1 John 4:1"))
        app.tap("Psalms 23:4").waitFor("Goodness and love will follow me all my days.", exact = false)
        // Find with an empty field gives a prompt to enter a query rather than an empty result.
        app.back().tap("Clear").tap("Find").waitFor("Enter a query")
    }

    @Test
    fun j13SavedListsBookmarksAndNotesOpensAndDeletesThem() {
        runBlocking {
            // A one-verse bookmark on John 3:16 and a note on Psalms 23:1 are written before
            // launch, so Saved opens with both.
            UserBibleRepository(db).toggleBookmark("webp", "JHN", 3, 16, 16)
            UserBibleRepository(db).upsertNote("webp", "PSA", 23, 1, 1, "My shepherd")
        }
        app.launch().tap("Saved").waitFor("John 3:16")
        app.tap("Notes").waitFor("My shepherd")
        // Deleting the only note must remove it from the list.
        app.tap("Delete").waitGone("My shepherd")
        app.tap("Bookmarks").tap("John 3:16").waitFor("God showed such love for the world", exact = false)
    }

    @Test
    fun j14j15PlansListDetailsAndStartingAPlanOpensItsDayInPlanMode() {
        app.launch().tap("All plans").waitFor("Reading plans")
        app.tap("Bible in a year").waitFor("Books in the plan")
        app.back().tap("Daily companion").tap("Start").waitFor("Day 1")
        // Continue opens the reader in plan mode on the first of the day's two chapters, which
        // BundledBibleDataTest pins as Genesis 1 and Matthew 5.
        app.tap("Continue").waitFor("Day 1 · step 1 of 2")
        assertTrue(app.sees("Before anything was, there was a word, and the word made room for light.", exact = false))
    }

    @Test
    fun j16j19MarkingTheDayDoneShowsInTheDayListAndTheHomeCard() {
        startCompanionPlan()
        app.launch().waitFor("Today in the plan")
        assertTrue(app.sees("Continue from verse 1"))
        app.tap("Continue from verse 1").waitFor("Day 1 · step 1 of 2")
        // Marking the day read from the plan's today screen shows Done.
        app.tap("Home").tap("Home").tap("All plans").tap("Open today").tap("Mark as read").waitFor("Done")
        // The day list marks the finished day with a check, and Day 2 opens on Genesis 2.
        app.tap("All days").waitFor("✓")
        app.tap("Day 2").waitFor("Genesis 2")
    }

    @Test
    fun j17j18ReminderSwitchSchedulesTheDailyWorkAndTheNotificationOpensToday() {
        startCompanionPlan()
        app.launch().tap("All plans").waitFor("Reminder is off")
        app.tap("Reminder").tap("Remind me every day")
        // The user allows notifications at Android's prompt.
        app.scenario.onActivity {
            val asked = shadowOf(it).lastRequestedPermission
            shadowOf(it.application).grantPermissions(*asked.requestedPermissions)
            it.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // The reminder flag is stored after the permission result arrives, so the loop settles the
        // UI until the active plan reports it on, and fails after 15 seconds.
        val deadline = System.currentTimeMillis() + 15_000
        while (!runBlocking { ReadingPlansProgressRepository(db).observeActivePlan("webp").first()!!.reminderEnabled }) {
            check(System.currentTimeMillis() < deadline) { "the reminder was not stored" }
            AppHost.settle(rule)
        }
        // The work name carries the translation code, and a single enqueued entry means the daily
        // reminder was scheduled once.
        val work = WorkManager.getInstance(app.context).getWorkInfosForUniqueWork("plan_reminder_webp").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        // Another tap on the switch must not bring up the message about notifications, now that
        // the permission is granted.
        app.tap("Remind me every day")
        assertFalse(app.sees("Notifications are not allowed."))
        // The first activity is closed, and a new launch with openPlanToday set stands for opening
        // the reminder, landing on the plan's day 1.
        app.scenario.close()
        app.launch(openPlanToday = true).waitFor("Day 1")
        assertTrue(app.sees("Daily companion"))
    }
}
