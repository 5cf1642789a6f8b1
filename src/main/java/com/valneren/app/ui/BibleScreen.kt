/*
 * Shows the Bible part of the app by turning the view model's current BibleScreenState into one
 * screen: a loading spinner, home, book list, chapter list, chapter reader, search, saved items,
 * or one of the reading-plan screens. Each branch copies fields from its state variant into the
 * target screen and sends user actions back to the view model or one of its logic objects
 * (readerNavLogic, searchLogic, savedLogic, plansLogic). Navigation therefore happens by the view
 * model emitting a new state, which this composable redraws. The composable keeps no state of its
 * own. The private helpers below wrap the book list, the chapter grid and the reader, and an
 * effect logs an analytics event when the state becomes chapter content.
 */
package com.valneren.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.valneren.app.R
import com.valneren.app.analytics.AnalyticsLogger
import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleChapter
import com.valneren.app.data.nav.ReaderResumeMode
import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.user.UserBibleRepository
import com.valneren.app.ui.books.BookListScreen
import com.valneren.app.ui.chat.PastorStudyType
import com.valneren.app.ui.components.AppTopBar
import com.valneren.app.ui.home.BibleHomeScreen
import com.valneren.app.ui.home.HomeTopBar
import com.valneren.app.ui.home.RecentPlaceUiModel
import com.valneren.app.ui.home.recentPlaceSubtitle
import com.valneren.app.ui.nav.ReaderViewportAnchor
import com.valneren.app.ui.plans.HomePlanPrimaryAction
import com.valneren.app.ui.plans.PlanCompletedScreen
import com.valneren.app.ui.plans.PlanDayListScreen
import com.valneren.app.ui.plans.PlanDayScreen
import com.valneren.app.ui.plans.PlanDetailsScreen
import com.valneren.app.ui.plans.PlanTodayScreen
import com.valneren.app.ui.plans.PlansListScreen
import com.valneren.app.ui.reader.ChapterGridItemUi
import com.valneren.app.ui.reader.ChapterReaderScreen
import com.valneren.app.ui.reader.PlanReaderContext
import com.valneren.app.ui.reader.ReaderChapterGrid
import com.valneren.app.ui.reader.ReaderEntryFocus
import com.valneren.app.ui.reader.ReaderLoadedChapter
import com.valneren.app.ui.saved.SavedItemUiModel
import com.valneren.app.ui.saved.SavedScreen
import com.valneren.app.ui.search.BibleSearchScreen

/**
 * Entry composable for the Bible section. Every screen change comes from the view model's state
 * flow. onAskPastor and onAppBack are supplied by the caller, so asking the pastor and app-level
 * back are handled outside this screen.
 */
@Composable
fun BibleScreen(
    viewModel: BibleViewModel,
    settings: ReaderSettings,
    userBibleRepository: UserBibleRepository,
    settingsRepository: ReaderSettingsRepository,
    onAskPastor: (
        reference: String,
        excerpt: String,
        translation: String,
        type: PastorStudyType,
        screenMatchHighlightStart: Int?
    ) -> Unit,
    onAppBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsState() without an initial value is the StateFlow overload, so a new emission
    // recomposes this function and picks a new branch below.
    val state by viewModel.state.collectAsState()
    // Picker chapters are collected apart from the screen state, so the reader's chapter picker
    // can update while the reader state stays the same.
    val chaptersForPicker by viewModel.chaptersForPicker.collectAsState()
    // Back from the book list and all plan screens leaves through the app-level handler, onAppBack.
    // The chapter list and reader instead use their own view-model back steps.

    Surface(modifier = modifier.fillMaxSize()) {
        // Binding the state to a local val lets each branch smart-cast it, which the delegated
        // `state` property does not allow.
        when (val screen = state) {
            // Loading is compared as a single object, not with `is`, so it carries no data and
            // only shows the spinner.
            BibleScreenState.Loading -> {
                LoadingView()
            }

            is BibleScreenState.Home -> {
                val home = screen
                // The translation code is read from the view model during composition, not from
                // the Home state.
                val translation = viewModel.currentTranslationCode
                val books = home.books
                // Book codes map to books for the lookups below; if two books shared a code, the
                // later one would win.
                val bookMap = books.associateBy { it.code }
                val lastReading = home.lastPlace
                // The label is null when there is no last place, when it has no book code, or when
                // the code is not in the book list. With a book named John, chapter 3 and verse 16
                // it gives "John 3:16", and with no verse it gives "John 3".
                val lastReadingLabel = lastReading?.let { place ->
                    val name = place.bookCode?.let { bookMap[it] }?.name
                    name?.let {
                        if (place.verse != null) "$it ${place.chapter}:${place.verse}" else "$it ${place.chapter}"
                    }
                }
                // A single timestamp is taken for all recent entries, so each relative subtitle in
                // this pass is measured from the same moment. It is refreshed only when this
                // branch recomposes.
                val recentNow = System.currentTimeMillis()
                // Recent places whose book is unknown are skipped.
                val recentUi = home.recent.mapNotNull { place ->
                    val name = bookMap[place.bookCode]?.name ?: return@mapNotNull null
                    // The title always uses the "name chapter:verse" form, while the subtitle is
                    // built from the entry's source and its open time compared with recentNow.
                    RecentPlaceUiModel(
                        bookCode = place.bookCode,
                        chapter = place.chapter,
                        verse = place.verse,
                        source = place.source,
                        title = "$name ${place.chapter}:${place.verse}",
                        subtitle = recentPlaceSubtitle(
                            source = place.source,
                            openedAtEpochMs = place.openedAtEpochMs,
                            nowEpochMs = recentNow
                        )
                    )
                }
                // The continue card gets the plan wording only when the resume mode is Plan; every
                // other mode uses the plain reading title.
                val continueTitle = if (home.continueMode == ReaderResumeMode.Plan) {
                    stringResource(R.string.home_continue_plan_reading_title)
                } else {
                    stringResource(R.string.home_continue_reading_title)
                }
                // The column stacks the top bar over the home content, and the home content takes
                // the remaining height through weight(1f).
                Column(Modifier.fillMaxSize()) {
                    // Search goes through a handler built on searchLogic, and the saved button
                    // goes straight to savedLogic.onOpenSaved.
                    HomeTopBar(
                        onSearch = SearchOpenHandler(viewModel.searchLogic),
                        onSaved = viewModel.savedLogic::onOpenSaved
                    )
                    // Only "kjv" and "webp" have their own labels; any other code, including an
                    // unexpected one, shows the Russian Bible string.
                    val translationLabel = when (translation) {
                        "kjv" -> "KJV"
                        "webp" -> stringResource(R.string.translation_world_english_bible)
                        else -> stringResource(R.string.translation_russian_bible)
                    }
                    // Home actions go to different owners: changing the place opens the books
                    // through readerNavLogic, verse-of-day opens its book, chapter and verse
                    // there, and clearing recents passes openHome as the follow-up. Discussing the
                    // verse of the day sends the pastor its reference, an excerpt of the form "16.
                    // <verse text>" for verse 16, the current translation, the Context study type
                    // and no highlight start.
                    BibleHomeScreen(
                        continueCardTitle = continueTitle,
                        continueTitle = lastReadingLabel,
                        continueSubtitle = translationLabel,
                        onChangePlace = viewModel.readerNavLogic::onOpenBooks,
                        onContinue = viewModel::onHomeContinueReading,
                        planCard = home.planCard,
                        onPlanPrimary = {
                            val action = home.planCard.primaryAction
                            when (action) {
                                // The primary action is read from the captured home state when the
                                // button is tapped. OpenPlans and OpenToday open those screens,
                                // and ContinueReading sends its plan, day, book, chapter and verse
                                // to plansLogic, with the verse passed as preferredVerse.
                                HomePlanPrimaryAction.OpenPlans -> viewModel.plansLogic.onOpenPlans()
                                // OpenToday opens today's reading for the plan through plansLogic.
                                HomePlanPrimaryAction.OpenToday -> viewModel.plansLogic.onOpenPlanToday()
                                is HomePlanPrimaryAction.ContinueReading -> viewModel.plansLogic.onContinuePlanReadingWithVerse(
                                    planId = action.planId,
                                    dayIndex = action.dayIndex,
                                    bookCode = action.bookCode,
                                    chapter = action.chapter,
                                    preferredVerse = action.verse
                                )
                            }
                        },
                        onOpenPlans = PlansOpenHandler(viewModel.plansLogic),
                        verseOfDay = home.verseOfDay,
                        onVerseOfDayOpenInBible = { vod ->
                            viewModel.readerNavLogic.onOpenVerseOfDay(vod.bookCode, vod.chapter, vod.verse)
                        },
                        onVerseOfDayDiscussWithPastor = { vod ->
                            onAskPastor(
                                vod.referenceLabel,
                                "${vod.verse}. ${vod.text}",
                                viewModel.currentTranslationCode,
                                PastorStudyType.Context,
                                null
                            )
                        },
                        recent = recentUi,
                        onRecentOpen = viewModel::onHomeOpenRecentPlace,
                        onRecentClear = { viewModel.readerNavLogic.onClearRecent(viewModel::openHome) },
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            is BibleScreenState.BookList -> {
                // Filter changes go to readerNavLogic. Book taps and search go through handler
                // objects that wrap the view model or its search logic.
                val list = screen
                BookListView(
                    books = list.books,
                    filter = list.filter,
                    onFilterChange = viewModel.readerNavLogic::onTestamentFilterSelected,
                    onBookClick = BookSelectHandler(viewModel),
                    onSearchClick = SearchOpenHandler(viewModel.searchLogic),
                    onBack = onAppBack
                )
            }

            is BibleScreenState.ChapterList -> {
                // A tapped chapter is reduced to its number before it reaches the view model. Back
                // goes through BackToBooksHandler, not onAppBack.
                val list = screen
                ChapterListView(
                    book = list.book,
                    chapters = list.chapters,
                    onBack = BackToBooksHandler(viewModel),
                    onChapterClick = { viewModel.onChapterSelected(it.number) }
                )
            }

            is BibleScreenState.ChapterContent -> {
                // The reader branch combines this state with the view model's current viewport
                // anchor and picker data.
                val reader = screen
                // The saved viewport anchor only applies to the chapter it was taken from.
                val effectiveReaderAnchor = viewModel.currentReaderViewportAnchorOrNull().takeIf { anchor ->
                    anchor?.let { it.bookCode == reader.book.code && it.chapter == reader.chapter } == true
                }
                // Some reader callbacks go to the view model and some to plansLogic. Both
                // onOpenPlanDay and onReturnToPlanDay are bound to plansLogic.onOpenPlanDay.
                // getBooksForPicker() is called again on every recomposition of this branch.
                ChapterContentView(
                    flowAnchor = effectiveReaderAnchor,
                    book = reader.book,
                    chapter = reader.chapter,
                    translationCode = viewModel.currentTranslationCode,
                    loadedChapters = reader.loadedChapters,
                    scrollToVerse = reader.scrollToVerse,
                    entryFocus = reader.entryFocus,
                    chaptersCount = reader.chaptersCount,
                    settings = settings,
                    settingsRepository = settingsRepository,
                    userBibleRepository = userBibleRepository,
                    planContext = reader.planContext,
                    onBack = BackFromChapterHandler(viewModel),
                    onNextChapter = NextChapterHandler(viewModel),
                    onPrevChapter = viewModel::onOpenPrevChapter,
                    onVisibleVersePreview = viewModel::onReaderVisibleVersePreview,
                    onVisibleVerseChanged = viewModel::onReaderVisibleVerseChanged,
                    onAppendNextChapter = viewModel::onAppendNextChapter,
                    onAskPastor = onAskPastor,
                    onOpenPlanDay = viewModel.plansLogic::onOpenPlanDay,
                    onExitPlanMode = viewModel::onExitPlanMode,
                    onMarkPlanDayDone = viewModel.plansLogic::onMarkPlanDayDoneFromReader,
                    onReturnToPlanDay = viewModel.plansLogic::onOpenPlanDay,
                    books = viewModel.getBooksForPicker(),
                    chaptersForPicker = chaptersForPicker,
                    onOpenChapterPicker = viewModel::onOpenChapterPicker,
                    onDismissChapterPicker = viewModel::onDismissChapterPicker,
                    onBookSelected = viewModel::onBookSelectedFromReader,
                    onChapterSelected = viewModel::onChapterSelectedFromReader,
                    onPlanStepSelected = viewModel::onPlanStepSelectedFromReader,
                )
            }

            is BibleScreenState.Search -> {
                // Search state fields pass through unchanged, and every action, including back,
                // goes to searchLogic. Leaving search is therefore a view-model step, not
                // onAppBack.
                val search = screen
                BibleSearchScreen(
                    query = search.query,
                    results = search.results,
                    isLoading = search.isLoading,
                    testamentFilter = search.testamentFilter,
                    recentQueries = search.recentQueries,
                    error = search.error,
                    onBack = viewModel.searchLogic::onCloseSearch,
                    onQueryChange = viewModel.searchLogic::onSearchQueryChange,
                    onSubmit = viewModel.searchLogic::onSearchSubmit,
                    onResultClick = viewModel.searchLogic::onSearchResultSelected,
                    onTestamentFilterChange = viewModel.searchLogic::onSearchTestamentFilterSelected,
                )
            }

            is BibleScreenState.Saved -> {
                // Opening a saved item jumps to its book and chapter, with the item's start verse
                // as the target verse. Delete, tab, sort and query changes go through handler
                // objects built on savedLogic.
                val saved = screen
                SavedScreen(
                    state = saved.saved,
                    onBack = onAppBack,
                    onOpen = { item: SavedItemUiModel ->
                        viewModel.readerNavLogic.onOpenFromSaved(
                            bookCode = item.bookCode,
                            chapter = item.chapter,
                            verse = item.startVerse
                        )
                    },
                    onDelete = SavedItemDeleteHandler(viewModel.savedLogic),
                    onTabSelected = SavedTabSelectHandler(viewModel.savedLogic),
                    onSortSelected = SavedSortSelectHandler(viewModel.savedLogic),
                    onQueryChange = SavedQueryChangeHandler(viewModel.savedLogic)
                )
            }

            is BibleScreenState.PlansList -> {
                // The plans list passes detail opening, start-or-open and both reminder settings
                // to handler objects built on plansLogic.
                val plans = screen
                PlansListScreen(
                    state = plans.plans,
                    onBack = onAppBack,
                    onOpenDetails = PlanOpenDetailsHandler(viewModel.plansLogic),
                    onStartOrOpen = PlanStartOrOpenHandler(viewModel.plansLogic),
                    onReminderEnabledChange = PlanReminderEnabledHandler(viewModel.plansLogic),
                    onReminderTimeChange = PlanReminderTimeHandler(viewModel.plansLogic)
                )
            }

            is BibleScreenState.PlanToday -> {
                // Each lambda here captures planToday.today.planId from the state at composition
                // time. If a new state arrives, recomposition rebuilds the lambdas with the new
                // id.
                val planToday = screen
                PlanTodayScreen(
                    state = planToday.today,
                    onBack = onAppBack,
                    onOpenChapterReading = PlanReadingHandler(viewModel.plansLogic),
                    onContinueReading = { planId, dayIndex, bookCode, chapter, verse ->
                        viewModel.plansLogic.onContinuePlanReadingWithVerse(planId, dayIndex, bookCode, chapter, verse)
                    },
                    onToggleCompleted = PlanDayToggleHandler(viewModel.plansLogic),
                    onOpenDetails = { viewModel.plansLogic.onOpenPlanDetails(planToday.today.planId) },
                    onOpenDays = { viewModel.plansLogic.onOpenPlanDays(planToday.today.planId) },
                    onOpenDay = { dayIndex -> viewModel.plansLogic.onOpenPlanDay(planToday.today.planId, dayIndex) },
                    onCatchUp = { viewModel.plansLogic.onTodayCatchUp(planToday.today.planId) },
                    onSwitchToProgress = { viewModel.plansLogic.onTodaySwitchToProgress(planToday.today.planId) }
                )
            }

            is BibleScreenState.PlanDetails -> {
                // The primary button and the days link both use the plan id from the details state
                // shown on screen.
                val details = screen
                PlanDetailsScreen(
                    state = details.details,
                    onBack = onAppBack,
                    onPrimary = { viewModel.plansLogic.onPlanStartOrOpen(details.details.planId) },
                    onOpenDays = { viewModel.plansLogic.onOpenPlanDays(details.details.planId) }
                )
            }

            is BibleScreenState.PlanDayList -> {
                // Opening a day, changing the focus mode and catching up all go to plansLogic with
                // the plan id of the shown day list.
                val dayList = screen
                PlanDayListScreen(
                    state = dayList.days,
                    onBack = onAppBack,
                    onDayOpen = { dayIndex -> viewModel.plansLogic.onOpenPlanDay(dayList.days.planId, dayIndex) },
                    onFocusModeChange = { focusMode ->
                        viewModel.plansLogic.onPlanFocusModeChange(dayList.days.planId, focusMode)
                    },
                    onCatchUp = { viewModel.plansLogic.onCatchUp(dayList.days.planId) }
                )
            }

            is BibleScreenState.PlanDay -> {
                // This screen forwards much like PlanToday, but chapter opening and completion
                // toggling use different handler types, PlanReadingOpenHandler and
                // PlanDayToggleAltHandler. Continue reading passes its verse as preferredVerse.
                val planDay = screen
                PlanDayScreen(
                    state = planDay.day,
                    onBack = onAppBack,
                    onOpenChapterReading = PlanReadingOpenHandler(viewModel.plansLogic),
                    onContinueReading = { planId, dayIndex, bookCode, chapter, verse ->
                        viewModel.plansLogic.onContinuePlanReadingWithVerse(
                            planId = planId,
                            dayIndex = dayIndex,
                            bookCode = bookCode,
                            chapter = chapter,
                            preferredVerse = verse
                        )
                    },
                    onToggleCompleted = PlanDayToggleAltHandler(viewModel.plansLogic),
                    onOpenDetails = { viewModel.plansLogic.onOpenPlanDetails(planDay.day.planId) },
                    onOpenDays = { viewModel.plansLogic.onOpenPlanDays(planDay.day.planId) },
                    onOpenDay = { dayIndex -> viewModel.plansLogic.onOpenPlanDay(planDay.day.planId, dayIndex) }
                )
            }

            is BibleScreenState.PlanCompleted -> {
                // The primary action restarts the completed plan by its id, and the secondary
                // action opens the plans list through the same handler type the home screen uses.
                val completed = screen
                PlanCompletedScreen(
                    state = completed.completed,
                    onBack = onAppBack,
                    onPrimary = {
                        viewModel.plansLogic.onRestartCompletedPlan(completed.completed.planId)
                    },
                    onSecondary = PlansOpenHandler(viewModel.plansLogic)
                )
            }
        }
    }

    // The effect restarts whenever the state value changes, so a reader event is logged each time
    // a different state arrives. That includes a ChapterContent that differs only in fields other
    // than book or chapter. An equal state emitted again does not restart it.
    LaunchedEffect(state) {
        // The local copy allows the smart cast to ChapterContent that the delegated property
        // cannot get.
        val s = state
        if (s is BibleScreenState.ChapterContent) {
            // Only the book code and chapter number are logged; states other than chapter content
            // log nothing.
            AnalyticsLogger.readerOpen(s.book.code, s.chapter)
        }
    }
}

/**
 * A full-screen spinner shown while the state is Loading.
 */
@Composable
private fun LoadingView() {
    // Centred both ways, so the indicator sits in the middle of the available space.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
    }
}

/**
 * Passes every argument straight to BookListScreen, so this is where a change to the book list
 * wiring would go.
 */
@Composable
private fun BookListView(
    books: List<BibleBook>,
    filter: TestamentFilter,
    onFilterChange: (TestamentFilter) -> Unit,
    onBookClick: (BibleBook) -> Unit,
    onSearchClick: () -> Unit,
    onBack: () -> Unit,
) {
    // Each argument keeps its name and value; nothing is filtered or changed here.
    BookListScreen(
        books = books,
        filter = filter,
        onFilterChange = onFilterChange,
        onBookClick = onBookClick,
        onSearchClick = onSearchClick,
        onBack = onBack
    )
}

/**
 * Shows a book's chapters as a grid under a top bar holding the book name. A tapped grid item is
 * mapped back to its BibleChapter before onChapterClick runs.
 */
@Composable
private fun ChapterListView(
    book: BibleBook,
    chapters: List<BibleChapter>,
    onBack: () -> Unit,
    onChapterClick: (BibleChapter) -> Unit,
) {
    // Top bar, section title and grid are stacked, and the grid fills the rest of the height.
    Column(Modifier.fillMaxSize()) {
        AppTopBar(
            title = book.name,
            onBack = onBack,
        )
        // The section heading is padded to line up with the grid's 16 dp horizontal inset.
        Text(
            text = stringResource(R.string.reader_chapters_title),
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp)
        )
        // Each item id is "chapter-list-" plus the chapter number, so chapter 12 gives
        // "chapter-list-12" and label "12". On tap, "12" is parsed back and matched to the
        // chapter. If the id does not parse, the number is null, nothing matches, and the tap is
        // ignored. If two chapters share a number, the first one wins.
        ReaderChapterGrid(
            items = chapters.map { chapter ->
                ChapterGridItemUi(
                    id = "chapter-list-${chapter.number}",
                    label = chapter.number.toString(),
                    contentDescription = stringResource(R.string.reader_chapter_label, chapter.number)
                )
            },
            onClick = { item ->
                // The grid item id carries the chapter number after the "chapter-list-" prefix.
                val number = item.id.substringAfter("chapter-list-").toIntOrNull()
                val chapter = chapters.firstOrNull { it.number == number }
                if (chapter != null) onChapterClick(chapter)
            },
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 8.dp),
        )
    }
}

/**
 * Adapts the reader state to ChapterReaderScreen. It splits the viewport anchor into restore
 * offsets and adds the book code, plus a plan flag, to the visible-verse callbacks, which the
 * reader reports without a book.
 */
@Composable
private fun ChapterContentView(
    flowAnchor: ReaderViewportAnchor?,
    book: BibleBook,
    chapter: Int,
    translationCode: String,
    loadedChapters: List<ReaderLoadedChapter>,
    scrollToVerse: Int?,
    entryFocus: ReaderEntryFocus?,
    chaptersCount: Int,
    settings: ReaderSettings,
    settingsRepository: ReaderSettingsRepository,
    userBibleRepository: UserBibleRepository,
    planContext: PlanReaderContext?,
    onBack: () -> Unit,
    onNextChapter: () -> Unit,
    onPrevChapter: () -> Unit,
    onVisibleVersePreview: (
        bookCode: String,
        chapter: Int,
        verse: Int,
        startHighlight: Int?,
        endHighlightExclusive: Int?
    ) -> Unit,
    onVisibleVerseChanged: (
        bookCode: String,
        chapter: Int,
        verse: Int,
        planCompletionEligible: Boolean
    ) -> Unit,
    onAppendNextChapter: () -> Unit,
    onAskPastor: (
        reference: String,
        excerpt: String,
        translationCode: String,
        studyType: PastorStudyType,
        screenMatchHighlightStart: Int?
    ) -> Unit,
    onOpenPlanDay: (planId: String, dayIndex: Int) -> Unit,
    onExitPlanMode: () -> Unit,
    onMarkPlanDayDone: (planId: String, dayIndex: Int) -> Unit,
    onReturnToPlanDay: (planId: String, dayIndex: Int) -> Unit,
    books: List<BibleBook>,
    chaptersForPicker: List<BibleChapter>?,
    onOpenChapterPicker: () -> Unit,
    onDismissChapterPicker: () -> Unit,
    onBookSelected: (BibleBook) -> Unit,
    onChapterSelected: (Int) -> Unit,
    onPlanStepSelected: (PlanChapterRef) -> Unit,
) {
    // With no anchor, both restore offsets are null. The book code added to the visible-verse
    // callbacks is always this book's, whatever chapter is reported. planCompletionEligible is
    // true only when a plan context is present, so reading outside a plan never reports plan
    // progress.
    ChapterReaderScreen(
        book = book,
        chapter = chapter,
        translationCode = translationCode,
        loadedChapters = loadedChapters,
        scrollToVerse = scrollToVerse,
        flowRestoreOffsetPx = flowAnchor?.flowTopOffsetPx,
        flowRestoreCharOffset = flowAnchor?.flowTopCharOffset,
        entryFocus = entryFocus,
        chaptersCount = chaptersCount,
        settings = settings,
        userBibleRepository = userBibleRepository,
        settingsRepository = settingsRepository,
        planContext = planContext,
        onAskPastor = onAskPastor,
        onOpenPlanDay = onOpenPlanDay,
        onExitPlanMode = onExitPlanMode,
        onMarkPlanDayDone = onMarkPlanDayDone,
        onReturnToPlanDay = onReturnToPlanDay,
        onBack = onBack,
        onNextChapter = onNextChapter,
        onPrevChapter = onPrevChapter,
        onVisibleVersePreview = { visibleChapter, verse, start, end ->
            onVisibleVersePreview(book.code, visibleChapter, verse, start, end)
        },
        onVisibleVerseChanged = { visibleChapter, verse ->
            onVisibleVerseChanged(book.code, visibleChapter, verse, planContext != null)
        },
        onAppendNextChapter = onAppendNextChapter,
        books = books,
        chaptersForPicker = chaptersForPicker,
        onOpenChapterPicker = onOpenChapterPicker,
        onDismissChapterPicker = onDismissChapterPicker,
        onBookSelected = onBookSelected,
        onChapterSelected = onChapterSelected,
        onPlanStepSelected = onPlanStepSelected,
    )
}
