/*
 * Starts the app's Compose UI: it builds the data repositories, the reading-plan engine and the
 * reminder scheduler in onCreate and hands them all to BibleRoot. The saved reader settings are
 * read once, blocking, before any UI is set, so the chosen app language is applied first. The same
 * settings are then observed, so the theme and the screen follow later changes. A counter held in
 * Compose state carries requests to open today's plan into the composition, whether they come with
 * the launching intent or arrive later through onNewIntent.
 */
package com.valneren.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.core.os.LocaleListCompat
import com.valneren.app.analytics.AnalyticsLogger
import com.valneren.app.data.SqliteBibleRepository
import com.valneren.app.data.nav.ReadingProgressRepository
import com.valneren.app.data.nav.RecentPlacesRepository
import com.valneren.app.data.plans.AssetReadingPlanScheduleProvider
import com.valneren.app.data.plans.PlanReadingProgressRepository
import com.valneren.app.data.plans.PlanReminderDeepLink
import com.valneren.app.data.plans.PlanReminderScheduler
import com.valneren.app.data.plans.ReadingPlanEngine
import com.valneren.app.data.plans.ReadingPlansProgressRepository
import com.valneren.app.data.settings.AppLanguage
import com.valneren.app.data.settings.PrivacySettingsRepository
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.user.UserBibleDatabase
import com.valneren.app.data.user.UserBibleRepository
import com.valneren.app.ui.localization.applyLocaleToResources
import com.valneren.app.ui.theme.BibleAppTheme
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

class MainActivity : ComponentActivity() {
    /**
     * Holds a count rather than a flag, so each request gives a new value even if an earlier one
     * was never cleared. For example, two reminder taps move it from 0 to 1 to 2, and BibleRoot
     * sees both changes.
     */
    private val openPlanTodaySignal = mutableIntStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        AnalyticsLogger.initialize(
            context = applicationContext,
            baseUrl = "https://stats-server.example:8443"
        )
        // Once per start: a recreation (rotation, the app's language switch) is not an app open.
        if (savedInstanceState == null) AnalyticsLogger.appOpen()

        // These objects are created again on every onCreate, including recreation, so none of them
        // outlives the activity instance. The user database is the exception, since it comes from
        // getInstance.
        val repository = SqliteBibleRepository(applicationContext)
        val settingsRepository = ReaderSettingsRepository(applicationContext)
        val privacySettingsRepository = PrivacySettingsRepository(applicationContext)
        val userBibleDatabase = UserBibleDatabase.getInstance(applicationContext)
        val userBibleRepository = UserBibleRepository(userBibleDatabase)
        val readingProgressRepository = ReadingProgressRepository(applicationContext)
        val recentPlacesRepository = RecentPlacesRepository(userBibleDatabase)
        val readingPlansProgressRepository = ReadingPlansProgressRepository(userBibleDatabase)
        val planReadingProgressRepository = PlanReadingProgressRepository(applicationContext)
        val planDefinitionsProvider = AssetReadingPlanScheduleProvider.fromAssets(applicationContext.assets)
        val readingPlanEngine = ReadingPlanEngine(
            repository = repository,
            scheduleProvider = planDefinitionsProvider
        )
        val planReminderScheduler = PlanReminderScheduler(applicationContext)
        // Blocks the main thread until settings emit their first value. The locale below depends
        // on it, and it also becomes the initial value for collectAsState, so the first frame
        // already uses the stored settings.
        val savedSettings = runBlocking { settingsRepository.observe().first() }
        when (savedSettings.appLanguage) {
            AppLanguage.System -> {
                // An empty locale list makes the app follow the system language again.
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
            }

            else -> {
                val languageTag = savedSettings.appLanguage.languageTag
                // The tag goes both to this activity's resources and to AppCompat's app-wide
                // locale list.
                applyLocaleToResources(this, languageTag)
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageTag))
            }
        }

        // Covers a launch from a reminder. A null intent or a missing extra counts as false.
        if (intent?.getBooleanExtra(PlanReminderDeepLink.EXTRA_OPEN_PLAN_TODAY, false) == true) {
            openPlanTodaySignal.intValue += 1
        }

        setContent {
            // Later settings changes recompose the theme and BibleRoot without recreating the
            // activity.
            val settings by settingsRepository.observe().collectAsState(initial = savedSettings)
            BibleAppTheme(settings = settings) {
                Surface {
                    // BibleRoot reads openPlanTodaySignal.intValue inside setContent, so each
                    // increment triggers recomposition with the new count.
                    BibleRoot(
                        repository = repository,
                        settings = settings,
                        userBibleRepository = userBibleRepository,
                        settingsRepository = settingsRepository,
                        privacySettingsRepository = privacySettingsRepository,
                        readingProgressRepository = readingProgressRepository,
                        recentPlacesRepository = recentPlacesRepository,
                        plansProgressRepository = readingPlansProgressRepository,
                        planReadingProgressRepository = planReadingProgressRepository,
                        plansEngine = readingPlanEngine,
                        reminderScheduler = planReminderScheduler,
                        openPlanTodaySignal = openPlanTodaySignal.intValue
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Covers a reminder intent delivered to the existing instance. Incrementing the counter
        // here reaches the composition without rebuilding anything.
        if (intent.getBooleanExtra(PlanReminderDeepLink.EXTRA_OPEN_PLAN_TODAY, false)) {
            openPlanTodaySignal.intValue += 1
        }
    }
}
