/*
 * Composes the app's root: a bottom tab bar over one shared Bible screen (Home, Books and
 * Discover), the pastor chat or the profile, plus the exit and remote-chat consent dialogs. The
 * selected tab, the dialog flags and a single pending pastor action live in remembered state here.
 * An AppBackStack records the tab, Bible state and reader anchor before each tab switch or pastor
 * request, so back can return there. Every back press goes through handleBack: close a dialog, pop
 * the stack at a tab root, step back inside the Bible view model, or offer exit. A pastor action
 * blocked by privacy settings is parked and replayed once remote chat is allowed.
 */
package com.valneren.app

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.valneren.app.analytics.AnalyticsLogger
import com.valneren.app.data.settings.PrivacySettings
import com.valneren.app.data.settings.PrivacySettingsRepository
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.update.AppUpdateRepository
import com.valneren.app.data.user.UserBibleRepository
import com.valneren.app.ui.BibleScreen
import com.valneren.app.ui.BibleScreenState
import com.valneren.app.ui.BibleViewModel
import com.valneren.app.ui.chat.PastorChatScreen
import com.valneren.app.ui.chat.PastorChatViewModel
import com.valneren.app.ui.chat.PastorRemoteAccessConsentDialog
import com.valneren.app.ui.chat.PendingPastorAction
import com.valneren.app.ui.components.AppBottomTab
import com.valneren.app.ui.components.AppBottomTabBar
import com.valneren.app.ui.dialogs.ExitConfirmationDialog
import com.valneren.app.ui.nav.AppBackStack
import com.valneren.app.ui.nav.AppPlace
import com.valneren.app.ui.nav.ReaderViewportAnchor
import com.valneren.app.ui.nav.placeStateForPastorReturn
import com.valneren.app.ui.profile.ProfileScreen
import kotlinx.coroutines.flow.first

@Composable
fun BibleRootContent(
    bibleViewModel: BibleViewModel,
    pastorChatViewModel: PastorChatViewModel,
    settings: ReaderSettings,
    userBibleRepository: UserBibleRepository,
    settingsRepository: ReaderSettingsRepository,
    privacySettingsRepository: PrivacySettingsRepository,
    appUpdateRepository: AppUpdateRepository,
    openPlanTodaySignal: Int,
    onFinishApp: () -> Unit,
) {
    // Decides which screen the Box below shows. Changing it alone never touches the Bible view
    // model; callers that need a root screen go through openTabRoot.
    var selectedTab by remember { mutableStateOf(AppBottomTab.Home) }
    var showExitDialog by remember { mutableStateOf(false) }
    var showPastorRemoteDialog by remember { mutableStateOf(false) }
    // Holds at most one blocked pastor request. The resume flag below is set only by the consent
    // dialog's settings button, so a request dismissed or cancelled by back is never replayed.
    var pendingPastorAction by remember { mutableStateOf<PendingPastorAction?>(null) }
    var resumePendingPastorAction by remember { mutableStateOf(false) }
    // Survives recomposition only, and is shared by pushCurrentPlace, handleBack and the
    // plan-today effect.
    val appBackStack = remember { AppBackStack() }
    val bibleState by bibleViewModel.state.collectAsState()
    // Until the repository's first emission, the default PrivacySettings() decides whether pastor
    // actions are gated.
    val privacySettings by privacySettingsRepository.observe().collectAsState(initial = PrivacySettings())
    val allowRemotePastorChat = privacySettings.allowRemotePastorChat

    // Runs again for each new signal value, and only positive values act. Example: the signal
    // going from 0 to 1 clears the back stack, selects Home and opens today's plan.
    LaunchedEffect(openPlanTodaySignal) {
        if (openPlanTodaySignal > 0) {
            appBackStack.clear()
            selectedTab = AppBottomTab.Home
            // On a cold start the view model is still loading Home; today's plan opens after it,
            // so the first Home does not replace it.
            bibleViewModel.state.first { it != BibleScreenState.Loading }
            bibleViewModel.plansLogic.onOpenPlanToday()
        }
    }
    // Keyed only on the privacy flag, so it runs on first composition and whenever the flag
    // changes. It acts only after the user chose settings from the consent dialog and then allowed
    // remote chat.
    LaunchedEffect(allowRemotePastorChat) {
        if (!allowRemotePastorChat || !resumePendingPastorAction) {
            return@LaunchedEffect
        }
        val target = pendingPastorAction ?: return@LaunchedEffect
        // Both are cleared before acting, so a later off-then-on toggle does not replay the same
        // request.
        resumePendingPastorAction = false
        pendingPastorAction = null
        // No place is pushed here, because the settings button already pushed the place the user
        // left. Back from Pastor therefore returns to that place rather than to Me.
        when (target) {
            is PendingPastorAction.OpenChatTab -> {
                selectedTab = AppBottomTab.Pastor
            }
            is PendingPastorAction.StartFromVerseSelection -> {
                pastorChatViewModel.startFromVerseSelection(
                    referenceLabel = target.referenceLabel,
                    selectedText = target.selectedText,
                    translationCode = target.translationCode,
                    studyType = target.studyType,
                )
                selectedTab = AppBottomTab.Pastor
            }
        }
    }

    // Reverses pushCurrentPlace. The anchor goes to the view model first, and the same anchor is
    // passed to placeStateForPastorReturn to build the state that is restored.
    fun restorePlace(place: AppPlace) {
        selectedTab = place.tab
        val restoredAnchor = place.readerAnchor
        bibleViewModel.setRuntimeReaderAnchor(restoredAnchor)
        val stateToRestore = placeStateForPastorReturn(place.bibleState, restoredAnchor)
        bibleViewModel.restoreState(stateToRestore)
    }

    // Resets a tab to its root screen without touching the back stack. Pastor and Me have no inner
    // navigation here, so only the tab changes.
    fun openTabRoot(tab: AppBottomTab) {
        selectedTab = tab
        when (tab) {
            AppBottomTab.Home -> bibleViewModel.openHome()
            AppBottomTab.Books -> bibleViewModel.readerNavLogic.onEnterBooksTab()
            AppBottomTab.Discover -> bibleViewModel.searchLogic.onOpenSearch()
            AppBottomTab.Pastor -> Unit
            AppBottomTab.Me -> Unit
        }
    }

    // Loading counts as a root for Home and Books so back works while content loads. Pastor and Me
    // are always roots, so back from them pops the stack when it has entries.
    fun isTabRoot(tab: AppBottomTab, state: BibleScreenState): Boolean = when (tab) {
        AppBottomTab.Home -> state is BibleScreenState.Home || state == BibleScreenState.Loading
        AppBottomTab.Books -> state is BibleScreenState.BookList || state == BibleScreenState.Loading
        AppBottomTab.Discover -> state is BibleScreenState.Search
        AppBottomTab.Pastor -> true
        AppBottomTab.Me -> true
    }

    // Example: in ChapterContent with returnToVerse 5, the anchor is verse 5 of that chapter. With
    // 0 or null it falls back to the viewport anchor, then to scrollToVerse if that is at least 1.
    // Outside a chapter, the anchor stays whatever was passed in.
    fun pushCurrentPlace(returnToVerse: Int? = null, readerAnchor: ReaderViewportAnchor? = null) {
        // Without an explicit anchor, derive one from the open chapter: the requested verse first,
        // then the reader's current viewport, then the chapter's scroll target.
        var anchor = readerAnchor
        if (anchor == null) {
            val current = bibleState as? BibleScreenState.ChapterContent
            if (current != null) {
                val verse = returnToVerse?.takeIf { it >= 1 }
                anchor = if (verse != null) {
                    ReaderViewportAnchor(
                        bookCode = current.book.code,
                        chapter = current.chapter,
                        verse = verse,
                        capturedAtMs = System.currentTimeMillis(),
                    )
                } else {
                    bibleViewModel.currentReaderViewportAnchorOrNull()
                        ?: current.scrollToVerse?.takeIf { it >= 1 }?.let { verseHint ->
                            ReaderViewportAnchor(
                                bookCode = current.book.code,
                                chapter = current.chapter,
                                verse = verseHint,
                                capturedAtMs = System.currentTimeMillis(),
                            )
                        }
                }
            }
        }
        // Captures selectedTab and bibleState as they are now, so every caller pushes before
        // changing the tab.
        appBackStack.push(
            AppPlace(
                tab = selectedTab,
                bibleState = bibleState,
                readerAnchor = anchor,
            ),
        )
    }

    // Dialogs are closed first, so a back press never navigates while a dialog is showing. Closing
    // the consent dialog also drops the pending action, like its dismiss.
    fun handleBack() {
        if (showExitDialog) {
            showExitDialog = false
            return
        }
        if (showPastorRemoteDialog) {
            showPastorRemoteDialog = false
            pendingPastorAction = null
            resumePendingPastorAction = false
            return
        }
        // Read before any navigation in this call. Home reached under another tab does not count.
        val atAppRoot = selectedTab == AppBottomTab.Home &&
            (bibleState is BibleScreenState.Home || bibleState == BibleScreenState.Loading)

        // The stack is popped only at a tab root; deeper screens step back through the view model
        // first. Example: on Books in a chapter, back calls onBackFromChapter even if the stack
        // has entries.
        if (isTabRoot(selectedTab, bibleState) && appBackStack.canPop()) {
            val previous = appBackStack.pop()
            if (previous != null) {
                restorePlace(previous)
            }
            return
        }
        when {
            bibleState is BibleScreenState.Search -> {
                bibleViewModel.searchLogic.onCloseSearch()
            }
            bibleState is BibleScreenState.ChapterContent -> {
                bibleViewModel.onBackFromChapter()
            }
            bibleState is BibleScreenState.ChapterList -> {
                bibleViewModel.onBackToBooks()
            }
            bibleState is BibleScreenState.PlanToday ||
                bibleState is BibleScreenState.PlanDay ||
                bibleState is BibleScreenState.PlanDayList ||
                bibleState is BibleScreenState.PlanDetails ||
                bibleState is BibleScreenState.PlanCompleted ||
                bibleState is BibleScreenState.PlansList ||
                bibleState is BibleScreenState.Saved ||
                bibleState is BibleScreenState.BookList -> {
                // When the view model has no earlier state of its own, back lands on Home instead
                // of doing nothing.
                if (!bibleViewModel.tryPopBackState()) {
                    openTabRoot(AppBottomTab.Home)
                }
            }
            // Reached with Pastor or Me selected and an empty stack, since those tabs count as
            // roots. Example: on Pastor with bibleState Home, atAppRoot is false, so back switches
            // to the Home tab instead of offering exit.
            bibleState is BibleScreenState.Home || bibleState == BibleScreenState.Loading -> {
                if (atAppRoot) {
                    showExitDialog = true
                } else {
                    openTabRoot(AppBottomTab.Home)
                }
            }
        }
    }

    // Always enabled, so every system back goes through handleBack and leaving the app needs the
    // exit dialog.
    BackHandler {
        handleBack()
    }

    Scaffold(
        bottomBar = {
            AppBottomTabBar(
                selected = selectedTab,
                onTabClick = { tab ->
                    if (tab == selectedTab) {
                        // Reselecting the current tab resets it to its root without recording a
                        // place.
                        openTabRoot(tab)
                        return@AppBottomTabBar
                    }
                    if (tab == AppBottomTab.Pastor && !allowRemotePastorChat) {
                        // The tab stays unchanged and nothing is pushed yet; the settings button
                        // pushes the place later.
                        pendingPastorAction = PendingPastorAction.OpenChatTab
                        showPastorRemoteDialog = true
                    } else {
                        // Only the live viewport anchor is recorded here, with no verse hint.
                        pushCurrentPlace(readerAnchor = bibleViewModel.currentReaderViewportAnchorOrNull())
                        // The Pastor screen logs chat_opened itself when it opens.
                        selectedTab = tab
                        when (tab) {
                            AppBottomTab.Home -> bibleViewModel.openHome()
                            // Switching into Books uses the resume entry, while reselecting Books
                            // through openTabRoot uses onEnterBooksTab.
                            AppBottomTab.Books -> bibleViewModel.readerNavLogic.onEnterBooksTabResume()
                            AppBottomTab.Discover -> bibleViewModel.searchLogic.onOpenSearch()
                            AppBottomTab.Pastor -> Unit
                            AppBottomTab.Me -> Unit
                        }
                    }
                },
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .consumeWindowInsets(padding)
                .windowInsetsPadding(WindowInsets.statusBars)
                .windowInsetsPadding(WindowInsets.navigationBars),
            contentAlignment = Alignment.TopStart,
        ) {
            // The three Bible tabs share one BibleScreen, whose content comes from the view model
            // state and not from the tab.
            when (selectedTab) {
                AppBottomTab.Home,
                AppBottomTab.Books,
                AppBottomTab.Discover,
                -> {
                    // Analytics are logged before the consent check, so a tap is counted even when
                    // the request is then blocked.
                    BibleScreen(
                        viewModel = bibleViewModel,
                        settings = settings,
                        userBibleRepository = userBibleRepository,
                        settingsRepository = settingsRepository,
                        onAskPastor = { referenceLabel, selectedText, translationCode, studyType, returnToVerse ->
                            AnalyticsLogger.verseSelected(
                                referenceLabel = referenceLabel,
                                studyType = studyType.wireValue,
                                translationCode = translationCode,
                                selectedChars = selectedText.length,
                            )
                            AnalyticsLogger.askAiTap(
                                referenceLabel = referenceLabel,
                                studyType = studyType.wireValue,
                                translationCode = translationCode,
                            )
                            if (allowRemotePastorChat) {
                                // Pushed before the tab changes, so back from the chat restores
                                // the chapter anchored at the selected verse.
                                pushCurrentPlace(returnToVerse = returnToVerse)
                                pastorChatViewModel.startFromVerseSelection(
                                    referenceLabel = referenceLabel,
                                    selectedText = selectedText,
                                    translationCode = translationCode,
                                    studyType = studyType,
                                )
                                selectedTab = AppBottomTab.Pastor
                            } else {
                                // returnToVerse is kept so the settings button can push the place
                                // anchored at that verse.
                                pendingPastorAction = PendingPastorAction.StartFromVerseSelection(
                                    referenceLabel = referenceLabel,
                                    selectedText = selectedText,
                                    translationCode = translationCode,
                                    studyType = studyType,
                                    returnToVerse = returnToVerse,
                                )
                                showPastorRemoteDialog = true
                            }
                        },
                        onAppBack = { handleBack() },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                AppBottomTab.Pastor -> {
                    PastorChatScreen(
                        viewModel = pastorChatViewModel,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                // Receives the privacy settings repository, so allowing remote chat here updates
                // privacySettings and triggers the resume effect.
                AppBottomTab.Me -> {
                    ProfileScreen(
                        settings = settings,
                        settingsRepository = settingsRepository,
                        privacySettings = privacySettings,
                        privacySettingsRepository = privacySettingsRepository,
                        appUpdateRepository = appUpdateRepository,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }
    }

    // onDismiss drops the pending action. Going to settings keeps it, marks it for resume and pushes
    // the current place. It then opens Me, where ProfileScreen gets the privacy settings
    // repository. The effect keyed on allowRemotePastorChat then finishes the action.
    // onFinishApp is reached only through confirming the exit dialog.
    BibleRootDialogs(
        showPastorRemoteDialog = showPastorRemoteDialog,
        onPastorRemoteDismiss = {
            showPastorRemoteDialog = false
            pendingPastorAction = null
            resumePendingPastorAction = false
        },
        onPastorRemoteGoToSettings = {
            showPastorRemoteDialog = false
            resumePendingPastorAction = true
            val selection = pendingPastorAction as? PendingPastorAction.StartFromVerseSelection
            pushCurrentPlace(returnToVerse = selection?.returnToVerse)
            selectedTab = AppBottomTab.Me
        },
        showExitDialog = showExitDialog,
        onExitConfirm = {
            showExitDialog = false
            onFinishApp()
        },
        onExitDismiss = { showExitDialog = false },
    )
}
