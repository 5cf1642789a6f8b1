/*
 * Builds the reader's main screen. It wires the given repositories and settings into a
 * BibleViewModel and a PastorChatViewModel, plus an AI session manager and an app update
 * repository that talk to the chat gateway, then hands all of them to BibleRootContent. The reader
 * view model is rebuilt only when the app language changes, while translation changes are pushed
 * into the existing instance by a launched effect.
 */
package com.valneren.app

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valneren.app.data.SqliteBibleRepository
import com.valneren.app.data.ai.AiAuthSessionManager
import com.valneren.app.data.ai.AiGatewayClient
import com.valneren.app.data.identity.AnonIdRepository
import com.valneren.app.data.nav.ReadingProgressRepository
import com.valneren.app.data.nav.RecentPlacesRepository
import com.valneren.app.data.pastor.PastorChatRepository
import com.valneren.app.data.plans.PlanReadingProgressRepository
import com.valneren.app.data.plans.PlanReminderScheduler
import com.valneren.app.data.plans.ReadingPlanEngine
import com.valneren.app.data.plans.ReadingPlansProgressRepository
import com.valneren.app.data.search.SearchHistoryRepository
import com.valneren.app.data.settings.PrivacySettingsRepository
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.update.AndroidAppUpdateCacheStore
import com.valneren.app.data.update.AppUpdateManifestClient
import com.valneren.app.data.update.AppUpdateRepository
import com.valneren.app.data.user.UserBibleDatabase
import com.valneren.app.data.user.UserBibleRepository
import com.valneren.app.data.verseofday.VerseOfDayRefsRepository
import com.valneren.app.ui.BibleViewModel
import com.valneren.app.ui.chat.PastorChatViewModel
import com.valneren.app.ui.chat.PastorChatViewModelFactory
import com.valneren.app.ui.localization.AndroidAppStrings

@Composable
fun BibleRoot(
    repository: SqliteBibleRepository,
    settings: ReaderSettings,
    userBibleRepository: UserBibleRepository,
    settingsRepository: ReaderSettingsRepository,
    privacySettingsRepository: PrivacySettingsRepository,
    readingProgressRepository: ReadingProgressRepository,
    recentPlacesRepository: RecentPlacesRepository,
    plansProgressRepository: ReadingPlansProgressRepository,
    planReadingProgressRepository: PlanReadingProgressRepository,
    plansEngine: ReadingPlanEngine,
    reminderScheduler: PlanReminderScheduler,
    openPlanTodaySignal: Int,
) {
    val context = LocalContext.current
    val appContext = context.applicationContext
    // The safe cast gives null when the context is not an Activity, and then onFinishApp does
    // nothing.
    val activity = LocalContext.current as? Activity
    // Rebuilt only when the context instance changes, so one strings object is shared by both view
    // models.
    val appStrings = remember(context) { AndroidAppStrings(context) }
    val userDatabase = UserBibleDatabase.getInstance(appContext)
    // This is built on the user database's chat DAO, and the chat view model receives it only
    // through the factory below.
    val pastorChatRepository = PastorChatRepository(userDatabase.pastorChatDao())

    // Keyed on the app language alone, so a new reader view model comes only from a language
    // change. The repository's translation is set first so the new instance starts on the current
    // translation. Because this uses remember rather than viewModel(), the instance lasts only as
    // long as this composition.
    val bibleViewModel = remember(settings.appLanguage) {
        repository.setTranslationCode(settings.translationCode)
        BibleViewModel(
            repository = repository,
            readingProgressRepository = readingProgressRepository,
            userBibleRepository = userBibleRepository,
            recentPlacesRepository = recentPlacesRepository,
            searchHistoryRepository = SearchHistoryRepository(appContext),
            plansProgressRepository = plansProgressRepository,
            planReadingProgressRepository = planReadingProgressRepository,
            plansEngine = plansEngine,
            reminderScheduler = reminderScheduler,
            verseOfDayRefsRepository = VerseOfDayRefsRepository(appContext),
            initialTranslationCode = settings.translationCode,
            strings = appStrings,
        )
    }
    // One session manager per application context, shared with the gateway client below so chat
    // requests go through the same auth session.
    val pastorSessionManager = remember(appContext) {
        AiAuthSessionManager(appContext, "https://chat-gateway.example:8443")
    }
    // Combines a manifest fetcher pointed at the gateway, a local cache and the only channel URL
    // it allows.
    val appUpdateRepository = remember(appContext) {
        AppUpdateRepository(
            fetcher = AppUpdateManifestClient("https://chat-gateway.example:8443/v1/mobile/update-manifest/android"),
            cacheStore = AndroidAppUpdateCacheStore(appContext),
            allowedChannelUrl = "https://support-channel.example",
        )
    }
    // The key includes the language tag, so switching languages gives a separate chat view model,
    // created by the factory with the new language. For a key that already has a stored instance,
    // that instance is reused and the factory arguments go unused.
    val pastorChatViewModel: PastorChatViewModel = viewModel(
        key = "pastor-chat-${settings.appLanguage.languageTag}",
        factory = PastorChatViewModelFactory(
            anonIdRepository = AnonIdRepository(appContext),
            client = AiGatewayClient(
                baseUrl = "https://chat-gateway.example:8443",
                authSessionManager = pastorSessionManager,
            ),
            pastorChatRepository = pastorChatRepository,
            strings = appStrings,
            appLanguage = settings.appLanguage,
        ),
    )

    // This runs on first composition and again each time the translation code changes. On the
    // first run it repeats the code already given as initialTranslationCode.
    LaunchedEffect(settings.translationCode) {
        bibleViewModel.onTranslationChanged(settings.translationCode)
    }

    BibleRootContent(
        bibleViewModel = bibleViewModel,
        pastorChatViewModel = pastorChatViewModel,
        settings = settings,
        userBibleRepository = userBibleRepository,
        settingsRepository = settingsRepository,
        privacySettingsRepository = privacySettingsRepository,
        appUpdateRepository = appUpdateRepository,
        openPlanTodaySignal = openPlanTodaySignal,
        onFinishApp = { activity?.finish() },
    )
}
