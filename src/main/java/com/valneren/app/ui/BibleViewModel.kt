/*
 * Drives the Bible screen through one StateFlow of BibleScreenState, which moves between home,
 * book list, chapter list, reader, search, saved and plan screens. The view model owns the
 * translation code, a shared BibleSession and a runtime reader anchor. It hands the same scope,
 * state flow, session and a translation-code getter to each helper logic object, so all of them
 * write the same state. Repository work runs in viewModelScope coroutines, and most handlers
 * publish Loading first and the built screen after. A reader position is kept twice: as
 * scrollToVerse in state, and as a sequence-numbered viewport anchor that only moves forward.
 */
package com.valneren.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleChapter
import com.valneren.app.data.BibleRepository
import com.valneren.app.data.nav.LastReadingPlace
import com.valneren.app.data.nav.PlanResumeContext
import com.valneren.app.data.nav.ReaderResumeMode
import com.valneren.app.data.nav.ReadingProgressRepository
import com.valneren.app.data.nav.RecentPlaceSource
import com.valneren.app.data.nav.RecentPlacesRepository
import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.data.plans.PlanReadingProgressRepository
import com.valneren.app.data.plans.PlanReminderScheduler
import com.valneren.app.data.plans.ReadingPlanEngine
import com.valneren.app.data.plans.ReadingPlansProgressRepository
import com.valneren.app.data.search.SearchHistoryRepository
import com.valneren.app.data.user.UserBibleRepository
import com.valneren.app.data.verseofday.VerseOfDayDay
import com.valneren.app.data.verseofday.VerseOfDayPicker
import com.valneren.app.data.verseofday.VerseOfDayRefsRepository
import com.valneren.app.ui.home.RecentPlaceUiModel
import com.valneren.app.ui.home.VerseOfDayUiModel
import com.valneren.app.ui.localization.AppStrings
import com.valneren.app.ui.logic.BibleChapterNavigation
import com.valneren.app.ui.logic.BiblePlansLogic
import com.valneren.app.ui.logic.BibleReaderNavLogic
import com.valneren.app.ui.logic.BibleSavedLogic
import com.valneren.app.ui.logic.BibleSearchLogic
import com.valneren.app.ui.logic.BibleSession
import com.valneren.app.ui.logic.OpenedChapter
import com.valneren.app.ui.nav.ReaderViewportAnchor
import com.valneren.app.ui.plans.PlansFeature
import com.valneren.app.ui.reader.ReaderLoadedChapter
import com.valneren.app.ui.reader.resolveReaderBackOrigin
import com.valneren.app.ui.saved.SavedFeature
import java.time.Clock
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Plan ids to try when continuing: the session plan first, then the active plan if it differs and is not blank. */
internal fun planContinueCandidateIds(sessionPlanId: String, activePlanId: String?): List<String> =
    buildList {
        // The session plan always goes first, so it is tried before any other candidate.
        add(sessionPlanId)
        // For example, session "a" with active "a" gives [a], active "b" gives [a, b], and a null
        // or blank active id gives [a].
        if (!activePlanId.isNullOrBlank() && activePlanId !in this) add(activePlanId)
    }

/** Whether a reader preview for [bookCode]/[chapter] may apply to this content snapshot. */
internal fun canAcceptReaderPreview(current: BibleScreenState.ChapterContent, bookCode: String, chapter: Int): Boolean =
    current.book.code == bookCode && current.loadedChapters.any { it.chapter == chapter }

/** Chapter opener handed to the plans logic: a bound reference to [BibleChapterNavigation.openChapterOrReturnToBooks]. */
internal fun plansLogicChapterOpener(chapterNavigation: BibleChapterNavigation): suspend (String, Int) -> OpenedChapter? =
    chapterNavigation::openChapterOrReturnToBooks

/** Chapter opener handed to the reader navigation logic: a bound reference to [BibleChapterNavigation.openChapterOrReturnToBooks]. */
internal fun readerNavLogicChapterOpener(chapterNavigation: BibleChapterNavigation): suspend (String, Int) -> OpenedChapter? =
    chapterNavigation::openChapterOrReturnToBooks

/**
 * The constructor dependencies are passed on to the helpers built below. The clock is used only to
 * pick the verse-of-day date, so a fixed Clock makes that date reproducible.
 */
class BibleViewModel(
    private val repository: BibleRepository,
    private val readingProgressRepository: ReadingProgressRepository,
    private val userBibleRepository: UserBibleRepository,
    private val recentPlacesRepository: RecentPlacesRepository,
    private val searchHistoryRepository: SearchHistoryRepository,
    internal val plansProgressRepository: ReadingPlansProgressRepository,
    private val planReadingProgressRepository: PlanReadingProgressRepository,
    internal val plansEngine: ReadingPlanEngine,
    private val reminderScheduler: PlanReminderScheduler,
    private val verseOfDayRefsRepository: VerseOfDayRefsRepository,
    initialTranslationCode: String,
    private val strings: AppStrings,
    private val clock: Clock = Clock.systemDefaultZone(),
) : ViewModel() {

    /**
     * Holds the last viewport position the reader reported, outside the state flow. It is written
     * only through applyRuntimeAnchor.
     */
    private var runtimeReaderAnchor: ReaderViewportAnchor? = null
    /**
     * Highest anchor seq accepted so far. New anchors are built with this value + 1, and any
     * anchor below it is dropped.
     */
    private var runtimeReaderAnchorSeq: Long = 0L
    /**
     * Starts as Loading until init has fetched the books.
     */
    private val _state = MutableStateFlow<BibleScreenState>(BibleScreenState.Loading)
    val state: StateFlow<BibleScreenState> = _state.asStateFlow()
    /**
     * One mutable session is shared by every helper below, so the current book, cached books and
     * back states stay the same across them.
     */
    private val session = BibleSession()
    /**
     * Helpers read this through their { translationCode } lambdas, so they see a change made by
     * onTranslationChanged without being rebuilt.
     */
    private var translationCode: String = initialTranslationCode
    /**
     * Chapters for the in-reader chapter picker. Null means nothing is loaded: the picker is
     * closed or was cleared by a translation change.
     */
    private val _chaptersForPicker = MutableStateFlow<List<BibleChapter>?>(null)
    val chaptersForPicker: StateFlow<List<BibleChapter>?> = _chaptersForPicker.asStateFlow()
    /**
     * Must be initialized before plansLogic and readerNavLogic, because both take bound references
     * to its openChapterOrReturnToBooks.
     */
    private val chapterNavigation = BibleChapterNavigation(
        scope = viewModelScope,
        state = _state,
        session = session,
        repository = repository,
        readingProgressRepository = readingProgressRepository,
        recentPlacesRepository = recentPlacesRepository,
        planReadingProgressRepository = planReadingProgressRepository,
        translationCode = { translationCode },
    )
    private val savedFeature = SavedFeature(
        repository = repository,
        userBibleRepository = userBibleRepository,
        translationCode = { translationCode },
    )
    /**
     * Builds plan lists, day routes and home cards. plansLogic publishes them, and the
     * translation-change rebuild also uses them.
     */
    private val plansFeature = PlansFeature(
        translationCode = { translationCode },
        plansProgressRepository = plansProgressRepository,
        planReadingProgressRepository = planReadingProgressRepository,
        readingProgressRepository = readingProgressRepository,
        plansEngine = plansEngine,
        reminderScheduler = reminderScheduler,
        strings = strings,
    )
    internal val searchLogic = BibleSearchLogic(
        scope = viewModelScope,
        state = _state,
        session = session,
        repository = repository,
        readingProgressRepository = readingProgressRepository,
        recentPlacesRepository = recentPlacesRepository,
        searchHistoryRepository = searchHistoryRepository,
        translationCode = { translationCode },
        strings = strings,
    )
    internal val savedLogic = BibleSavedLogic(
        scope = viewModelScope,
        state = _state,
        session = session,
        savedFeature = savedFeature,
    )
    /**
     * Opens chapters through chapterNavigation rather than loading verses itself, so plan reading
     * and linear reading share one opener.
     */
    internal val plansLogic = BiblePlansLogic(
        scope = viewModelScope,
        state = _state,
        session = session,
        plansProgressRepository = plansProgressRepository,
        plansFeature = plansFeature,
        planReadingProgressRepository = planReadingProgressRepository,
        recentPlacesRepository = recentPlacesRepository,
        readingProgressRepository = readingProgressRepository,
        openChapter = plansLogicChapterOpener(chapterNavigation),
        translationCode = { translationCode },
    )
    /**
     * Takes the same shared opener as plansLogic. It handles continue, recent-place and
     * visible-verse reader actions.
     */
    internal val readerNavLogic = BibleReaderNavLogic(
        scope = viewModelScope,
        state = _state,
        session = session,
        repository = repository,
        readingProgressRepository = readingProgressRepository,
        recentPlacesRepository = recentPlacesRepository,
        openChapter = readerNavLogicChapterOpener(chapterNavigation),
        translationCode = { translationCode },
    )


    /**
     * Replaces Loading with Home once the books are fetched. The books are cached in the session,
     * and later screens reuse them without querying again.
     */
    init {
        viewModelScope.launch {
            val books = repository.getBooks()
            session.booksCache = books
            _state.value = buildHome(books)
        }
    }
    fun onTranslationChanged(newCode: String) {
        // An unchanged code returns at once, so repeated emissions of the current translation
        // cause no reload.
        if (newCode == translationCode) return
        translationCode = newCode
        repository.setTranslationCode(newCode)
        // The picker's chapters belong to the old translation, so they are dropped.
        _chaptersForPicker.value = null
        viewModelScope.launch {
            // Captures the screen shown before Loading so it can be rebuilt in place for the new
            // translation.
            val prev = _state.value
            _state.value = BibleScreenState.Loading
            val books = repository.getBooks()
            session.booksCache = books
            // Books are cached before the rebuild, so helpers that read session.booksCache see the
            // new translation.
            _state.value = rebuildStateForTranslationChange(prev = prev, books = books)
        }
    }

    /**
     * Rebuilds prev against the new translation and keeps the user's place. Book-based screens
     * look their book up again by code and fall back to the book list when this translation lacks
     * it. Saved and plan screens are rebuilt from their features.
     */
    private suspend fun rebuildStateForTranslationChange(
        prev: BibleScreenState,
        books: List<BibleBook>,
    ): BibleScreenState {
        return when (prev) {
            is BibleScreenState.Loading -> buildHome(books)
            is BibleScreenState.Home -> buildHome(books)
            is BibleScreenState.BookList -> BibleScreenState.BookList(books)
            is BibleScreenState.ChapterList -> {
                val freshBook = repository.getBookByCode(prev.book.code)
                    ?: return BibleScreenState.BookList(books)
                // The session must point at the new translation's book, because later chapter
                // loads use its id.
                session.currentBook = freshBook
                val freshChapters = repository.getChapters(freshBook.id)
                BibleScreenState.ChapterList(freshBook, freshChapters)
            }

            is BibleScreenState.ChapterContent -> {
                val freshBook = repository.getBookByCode(prev.book.code)
                    ?: return BibleScreenState.BookList(books)
                session.currentBook = freshBook
                // Only the current chapter is reloaded, so chapters appended below it in the
                // reader are dropped.
                val freshVerses = repository.getChapterVerses(freshBook.id, prev.chapter)
                val freshCount = repository.getChapters(freshBook.id).size
                val lastPlace = readingProgressRepository.observeLastPlace().first()
                // Uses the stored last place when it is this book and chapter, otherwise the
                // previous scroll target. For example, last place John 3:16 while reading John 3
                // gives 16. A missing verse gives 1.
                val freshScrollToVerse =
                    if (lastPlace != null && lastPlace.bookCode == freshBook.code && lastPlace.chapter == prev.chapter) {
                        lastPlace.verse ?: 1
                    } else {
                        prev.scrollToVerse ?: 1
                    }
                prev.copy(
                    book = freshBook,
                    loadedChapters = listOf(ReaderLoadedChapter(prev.chapter, freshVerses)),
                    scrollToVerse = freshScrollToVerse,
                    chaptersCount = freshCount,
                )
            }

            is BibleScreenState.Search -> prev.copy(isLoading = false, results = emptyList(), error = null)
            is BibleScreenState.Saved -> {
                val items = savedFeature.load(books)
                BibleScreenState.Saved(books, items)
            }

            is BibleScreenState.PlansList -> {
                val plans = plansFeature.buildPlansList(books)
                BibleScreenState.PlansList(books, plans)
            }

            is BibleScreenState.PlanToday -> {
                // When today's view is null, a remaining active plan shows its completed screen.
                // With no active plan, the plan list is shown.
                val today = plansFeature.buildToday(books)
                if (today != null) {
                    BibleScreenState.PlanToday(books, today)
                } else {
                    val completedPlanId = plansProgressRepository.observeActivePlan(translationCode).first()?.planId
                    if (completedPlanId != null) {
                        BibleScreenState.PlanCompleted(books, plansFeature.buildCompleted(completedPlanId))
                    } else {
                        val plans = plansFeature.buildPlansList(books)
                        BibleScreenState.PlansList(books, plans)
                    }
                }
            }

            is BibleScreenState.PlanDayList -> {
                val planId = prev.days.planId
                // If the plan record is missing, the day list is built as if the plan started now.
                val startedAtEpochMs = plansProgressRepository.getPlan(translationCode, planId)?.startedAtEpochMs
                    ?: System.currentTimeMillis()
                BibleScreenState.PlanDayList(books, plansFeature.buildDayList(planId, startedAtEpochMs))
            }

            is BibleScreenState.PlanDay -> {
                // Keeps the same plan and day index and rebuilds the day's steps for the new
                // books.
                BibleScreenState.PlanDay(books, plansFeature.buildPlanDay(books, prev.day.planId, prev.day.dayIndex))
            }

            is BibleScreenState.PlanDetails -> {
                BibleScreenState.PlanDetails(books, plansFeature.buildDetails(books, prev.details.planId))
            }

            is BibleScreenState.PlanCompleted -> {
                BibleScreenState.PlanCompleted(books, plansFeature.buildCompleted(prev.completed.planId))
            }
        }
    }

    /**
     * Collects the last place, recent places, plan card, verse of the day and resume mode into one
     * Home state.
     */
    private suspend fun buildHome(books: List<BibleBook>): BibleScreenState.Home {
        val lastPlace = readingProgressRepository.observeLastPlace().first()
        var recentPlaces = recentPlacesRepository.observeRecent(translationCode).first()
        // When the recent list is empty, it is seeded once with the last place as a Continue
        // entry. The list is then read again so the new entry appears.
        if (recentPlaces.isEmpty() && lastPlace != null) {
            recentPlacesRepository.addPlace(
                translationCode = translationCode,
                bookCode = lastPlace.bookCode,
                chapter = lastPlace.chapter,
                verse = lastPlace.verse ?: 1,
                source = RecentPlaceSource.Continue,
            )
            recentPlaces = recentPlacesRepository.observeRecent(translationCode).first()
        }
        // The plan card, verse of the day and continue mode are each loaded in turn before Home is
        // published.
        val planCard = plansFeature.buildHomeCard(books)
        val verseOfDay = loadVerseOfDay(books, VerseOfDayDay.currentDate(clock))
        val continueMode = currentContinueMode()
        return BibleScreenState.Home(
            books = books,
            lastPlace = lastPlace,
            continueMode = continueMode,
            recent = recentPlaces,
            planCard = planCard,
            verseOfDay = verseOfDay,
        )
    }

    /**
     * Used by back navigation and state restore. It sets session.currentBook for book-based
     * screens before publishing, so later chapter actions use the restored book.
     */
    internal fun restoreState(restored: BibleScreenState) {
        if (restored is BibleScreenState.ChapterContent) {
            session.currentBook = restored.book
        } else if (restored is BibleScreenState.ChapterList) {
            session.currentBook = restored.book
        }
        // Keep the runtime anchor if it still points into the restored chapter, otherwise fall back to its scroll verse.
        val anchor = (restored as? BibleScreenState.ChapterContent)?.let { content ->
            runtimeReaderAnchor
                ?.takeIf {
                    // The kept anchor must match the book and chapter and have a positive verse.
                    // The fallback takes seq + 1, so applyRuntimeAnchor accepts it.
                    it.bookCode == content.book.code &&
                        it.chapter == content.chapter &&
                        it.verse >= 1
                }
                ?: ReaderViewportAnchor(
                    bookCode = content.book.code,
                    chapter = content.chapter,
                    verse = content.scrollToVerse?.takeIf { it >= 1 } ?: 1,
                    flowTopOffsetPx = null,
                    flowTopCharOffset = null,
                    seq = runtimeReaderAnchorSeq + 1L,
                    capturedAtMs = System.currentTimeMillis(),
                )
        }
        // Non-reader screens give null here, which leaves the previous anchor untouched.
        applyRuntimeAnchor(anchor)
        _state.value = restored
    }

    internal fun setRuntimeReaderAnchor(anchor: ReaderViewportAnchor?) {
        applyRuntimeAnchor(anchor)
    }

    /**
     * Returns false when the back stack is empty, so the caller can handle back itself.
     */
    internal fun tryPopBackState(): Boolean {
        val previous = session.popBackStateOrNull() ?: return false
        restoreState(previous)
        return true
    }

    fun openHome() {
        viewModelScope.launch {
            // Going home clears the back stack, so a later back press does not return to screens
            // left behind.
            session.clearBackStates()
            _state.value = buildHome(session.booksCache)
        }
    }

    fun onBookSelected(book: BibleBook) {
        _state.value = BibleScreenState.Loading
        // The book is set synchronously, so onChapterSelected can read it even before the chapter
        // list arrives.
        session.currentBook = book
        viewModelScope.launch {
            val chapters = repository.getChapters(book.id)
            _state.value = BibleScreenState.ChapterList(book, chapters)
        }
    }

    fun onChapterSelected(chapter: Int) {
        // Without a chosen book the call does nothing.
        val book = session.currentBook ?: return
        // The screen shown before Loading becomes the reader's origin, and onBackFromChapter
        // returns to it.
        val origin = _state.value
        _state.value = BibleScreenState.Loading
        viewModelScope.launch {
            val loadedVerses = repository.getChapterVerses(book.id, chapter)
            val chapterCount = repository.getChapters(book.id).size
            // Records verse 1 as the last place, marks the session as free reading and adds a
            // Books recent entry before the reader is shown.
            readingProgressRepository.setLastPlace(LastReadingPlace(book.code, chapter, 1))
            readingProgressRepository.setLastSessionFree()
            recentPlacesRepository.addPlace(
                translationCode = translationCode,
                bookCode = book.code,
                chapter = chapter,
                verse = 1,
                source = RecentPlaceSource.Books,
            )
            _state.value = BibleScreenState.ChapterContent(
                book = book,
                chapter = chapter,
                loadedChapters = listOf(ReaderLoadedChapter(chapter, loadedVerses)),
                chaptersCount = chapterCount,
                origin = origin,
            )
        }
    }

    /**
     * Returns to the screen that opened the reader when resolveReaderBackOrigin gives one.
     * Otherwise it reloads the chapter list of the current book.
     */
    fun onBackFromChapter() {
        val readerOrigin = (_state.value as? BibleScreenState.ChapterContent)?.origin
        val previous = resolveReaderBackOrigin(readerOrigin)
        if (previous != null) {
            _state.value = previous
            return
        }
        val book = session.currentBook ?: return
        viewModelScope.launch {
            val chapters = repository.getChapters(book.id)
            _state.value = BibleScreenState.ChapterList(book, chapters)
        }
    }

    fun onBackToBooks() {
        _state.value = BibleScreenState.BookList(session.booksCache)
    }

    /**
     * Relative moves go through chapterNavigation, which uses the shared state and session.
     */
    fun onOpenNextChapter() {
        openRelativeChapter(+1)
    }

    fun onOpenPrevChapter() {
        openRelativeChapter(-1)
    }

    fun onAppendNextChapter() {
        chapterNavigation.appendNextChapter()
    }

    fun getBooksForPicker(): List<BibleBook> = session.booksCache

    /**
     * Only works in the reader. It loads the current book's chapters into chaptersForPicker.
     */
    fun onOpenChapterPicker() {
        val content = _state.value as? BibleScreenState.ChapterContent ?: return
        viewModelScope.launch {
            _chaptersForPicker.value = repository.getChapters(content.book.id)
        }
    }

    fun onDismissChapterPicker() {
        _chaptersForPicker.value = null
    }

    /**
     * In plan mode, picking a book jumps to the first plan step in that book, or does nothing if
     * the plan has no step there. Outside plan mode it opens chapter 1 of the book and keeps the
     * reader's origin.
     */
    fun onBookSelectedFromReader(book: BibleBook) {
        val content = _state.value as? BibleScreenState.ChapterContent ?: return
        val plan = content.planContext
        if (plan != null) {
            val stepRef = plan.steps.firstOrNull { it.bookCode == book.code }
            if (stepRef != null) onPlanStepSelectedFromReader(stepRef)
            return
        }
        val origin = content.origin
        _state.value = BibleScreenState.Loading
        viewModelScope.launch {
            session.currentBook = book
            val loadedVerses = repository.getChapterVerses(book.id, FIRST_CHAPTER)
            val chapterCount = repository.getChapters(book.id).size
            readingProgressRepository.setLastPlace(LastReadingPlace(book.code, FIRST_CHAPTER, 1))
            readingProgressRepository.setLastSessionFree()
            recentPlacesRepository.addPlace(
                translationCode = translationCode,
                bookCode = book.code,
                chapter = FIRST_CHAPTER,
                verse = 1,
                source = RecentPlaceSource.Reader,
            )
            _state.value = BibleScreenState.ChapterContent(
                book = book,
                chapter = FIRST_CHAPTER,
                loadedChapters = listOf(ReaderLoadedChapter(FIRST_CHAPTER, loadedVerses)),
                chaptersCount = chapterCount,
                origin = origin,
                planContext = null,
            )
        }
    }

    /**
     * Ignored in plan mode, where chapter changes go through plan steps. The current state is
     * copied, so the origin, book and chapter count stay while the scroll target resets to verse
     * 1.
     */
    fun onChapterSelectedFromReader(chapter: Int) {
        val current = _state.value as? BibleScreenState.ChapterContent ?: return
        if (current.planContext != null) return
        _state.value = BibleScreenState.Loading
        viewModelScope.launch {
            val loadedVerses = repository.getChapterVerses(current.book.id, chapter)
            readingProgressRepository.setLastPlace(LastReadingPlace(current.book.code, chapter, 1))
            readingProgressRepository.setLastSessionFree()
            recentPlacesRepository.addPlace(
                translationCode = translationCode,
                bookCode = current.book.code,
                chapter = chapter,
                verse = 1,
                source = RecentPlaceSource.Reader,
            )
            _state.value = current.copy(
                chapter = chapter,
                loadedChapters = listOf(ReaderLoadedChapter(chapter, loadedVerses)),
                scrollToVerse = 1,
            )
        }
    }

    /**
     * Finds the step by book and chapter within the current plan day, and ignores a ref that is
     * not in the plan. For example, steps [Gen 1, Gen 2] with ref Gen 2 give step index 1.
     */
    fun onPlanStepSelectedFromReader(ref: PlanChapterRef) {
        val current = _state.value as? BibleScreenState.ChapterContent ?: return
        val plan = current.planContext ?: return
        val targetStepIndex =
            plan.steps.indexOfFirst { it.bookCode == ref.bookCode && it.chapter == ref.chapter }.takeIf { it >= 0 }
                ?: return
        plansLogic.onOpenPlanStepFromReader(
            planId = plan.planId,
            dayIndex = plan.dayIndex,
            stepIndex = targetStepIndex,
        )
    }

    /**
     * Runs on the IO dispatcher. Returns null when there are no refs or the verse text is missing
     * in this translation. The label uses the book's name when the book is in the list, and
     * otherwise its code.
     */
    private suspend fun loadVerseOfDay(books: List<BibleBook>, date: LocalDate): VerseOfDayUiModel? = withContext(Dispatchers.IO) {
        val refs = verseOfDayRefsRepository.getRefs()
        if (refs.isEmpty()) return@withContext null
        val ref = VerseOfDayPicker.pick(date, refs)
        val bookName = books.firstOrNull { it.code == ref.bookCode }?.name ?: ref.bookCode
        val text = repository.getVerseText(ref.bookCode, ref.chapter, ref.verse) ?: return@withContext null
        VerseOfDayUiModel(
            bookCode = ref.bookCode,
            chapter = ref.chapter,
            verse = ref.verse,
            referenceLabel = "$bookName ${ref.chapter}:${ref.verse}",
            text = text,
        )
    }

    private fun openRelativeChapter(delta: Int) {
        chapterNavigation.openRelativeChapter(delta)
    }

    private companion object {
        const val FIRST_CHAPTER = 1
    }

    /**
     * Sends the visible verse to both reader navigation and plan progress, so either mode can
     * record it.
     */
    fun onReaderVisibleVerseChanged(bookCode: String, chapter: Int, verse: Int, isPlanMode: Boolean) {
        readerNavLogic.onVisibleVerseChanged(bookCode, chapter, verse, isPlanMode)
        plansLogic.onPlanVisibleVerseChanged(chapter, verse)
    }

    /**
     * Handles scroll previews. It rejects a verse below 1, non-reader states and chapters not
     * loaded for this book, and otherwise records a newer anchor.
     */
    fun onReaderVisibleVersePreview(
        bookCode: String,
        chapter: Int,
        verse: Int,
        flowTopOffsetPx: Int? = null,
        flowTopCharOffset: Int? = null,
    ) {
        if (verse < 1) return
        val current = _state.value as? BibleScreenState.ChapterContent ?: return
        if (!canAcceptReaderPreview(current, bookCode, chapter)) return
        applyRuntimeAnchor(
            ReaderViewportAnchor(
                bookCode = bookCode,
                chapter = chapter,
                verse = verse,
                flowTopOffsetPx = flowTopOffsetPx,
                flowTopCharOffset = flowTopCharOffset,
                seq = runtimeReaderAnchorSeq + 1L,
                capturedAtMs = System.currentTimeMillis(),
            ),
        )
        // Only the primary chapter changes scrollToVerse, and only when the value differs, so a
        // repeated verse emits no new state.
        if (current.chapter == chapter &&
            current.scrollToVerse != verse
        ) {
            _state.value = current.copy(scrollToVerse = verse)
        }
    }

    /**
     * Returns the runtime anchor when it fits the shown chapter. Otherwise it builds one from
     * scrollToVerse and stores it, so the next call returns that same anchor. Returns null outside
     * the reader or without a positive scroll verse.
     */
    internal fun currentReaderViewportAnchorOrNull(): ReaderViewportAnchor? {
        val current = _state.value as? BibleScreenState.ChapterContent ?: return null
        runtimeReaderAnchor
            ?.takeIf {
                it.bookCode == current.book.code &&
                    it.chapter == current.chapter &&
                    it.verse >= 1
            }
            ?.let { return it }
        val fallbackVerse = current.scrollToVerse
        if (fallbackVerse == null || fallbackVerse < 1) return null
        val fallback = ReaderViewportAnchor(
            bookCode = current.book.code,
            chapter = current.chapter,
            verse = fallbackVerse,
            flowTopOffsetPx = null,
            flowTopCharOffset = null,
            seq = runtimeReaderAnchorSeq + 1L,
            capturedAtMs = System.currentTimeMillis(),
        )
        applyRuntimeAnchor(fallback)
        return fallback
    }

    /**
     * Ignores null and older anchors, while an equal seq replaces the stored one. For example,
     * with seq 5 stored, an anchor with seq 4 is dropped and one with 5 or 6 is kept.
     */
    private fun applyRuntimeAnchor(anchor: ReaderViewportAnchor?) {
        if (anchor == null) return
        if (anchor.seq < runtimeReaderAnchorSeq) return
        runtimeReaderAnchorSeq = anchor.seq
        runtimeReaderAnchor = anchor
    }

    fun currentReaderReturnVerseOrNull(): Int? = currentReaderViewportAnchorOrNull()?.verse

    /**
     * Drops the plan context but stays on the same chapter. The stored session is switched to free
     * mode afterwards in a coroutine.
     */
    fun onExitPlanMode() {
        val current = _state.value as? BibleScreenState.ChapterContent ?: return
        if (current.planContext == null) return
        _state.value = current.copy(planContext = null)
        viewModelScope.launch {
            readingProgressRepository.setLastSessionFree()
        }
    }

    fun onHomeOpenRecentPlace(item: RecentPlaceUiModel) {
        viewModelScope.launch {
            openHomeRecentPlace(item)
        }
    }

    /**
     * Resumes the plan when the last session was in plan mode and a plan screen could be opened.
     * Otherwise it continues free reading.
     */
    fun onHomeContinueReading() {
        viewModelScope.launch {
            val lastSession = readingProgressRepository.observeLastSession().first()
            val plan = lastSession?.plan
            if (lastSession?.mode == ReaderResumeMode.Plan && plan != null) {
                if (tryOpenPlanContinue(plan)) return@launch
            }
            readerNavLogic.onContinueReading()
        }
    }

    /**
     * Makes sure an active plan exists for this translation before reading it. With an active plan
     * left it opens today's plan screen. A false result sends the caller to free reading.
     */
    private suspend fun tryOpenPlanContinue(planSession: PlanResumeContext): Boolean {
        plansFeature.ensureActivePlanForTranslation()
        val activePlan = plansProgressRepository.observeActivePlan(translationCode).first()
        val candidatePlanIds = planContinueCandidateIds(
            sessionPlanId = planSession.planId,
            activePlanId = activePlan?.planId,
        )
        for (planId in candidatePlanIds) {
            return if (planId == planSession.planId) {
                continuePlanAt(planId = planId, dayIndex = planSession.dayIndex)
            } else {
                val entity = plansProgressRepository.getPlan(translationCode, planId) ?: continue
                val today = plansFeature.buildRouteForToday(planId, entity.startedAtEpochMs)
                continuePlanAt(planId = planId, dayIndex = today.dayIndex)
            }
        }
        if (activePlan != null) {
            plansLogic.onOpenPlanToday()
            return true
        }
        return false
    }

    /**
     * Opens the day overview when the day has no steps or progress gives no usable step. Otherwise
     * it resumes at that step. Every path returns true.
     */
    private suspend fun continuePlanAt(planId: String, dayIndex: Int): Boolean {
        val route = plansFeature.buildRouteForDay(planId, dayIndex)
        if (route.steps.isEmpty()) {
            plansLogic.onOpenPlanDay(planId, dayIndex)
            return true
        }
        val progress = planReadingProgressRepository.getProgress(translationCode, planId, dayIndex)
        // getOrNull guards an index out of range. For example, index 3 with 3 steps opens the day
        // overview.
        val stepIndex = progress.continueStepIndex(route.steps.size)
        val stepRef = stepIndex?.let(route.steps::getOrNull)
        if (stepRef == null) {
            plansLogic.onOpenPlanDay(planId, dayIndex)
            return true
        }
        plansLogic.onContinuePlanReading(planId, dayIndex, stepRef.bookCode, stepRef.chapter)
        return true
    }

    /**
     * A missing stored session counts as Free.
     */
    private suspend fun currentContinueMode(): ReaderResumeMode =
        readingProgressRepository.observeLastSession().first()?.mode ?: ReaderResumeMode.Free

    /**
     * Gives read access to extension functions such as openHomeRecentPlace.
     */
    val currentTranslationCode: String get() = translationCode
}
