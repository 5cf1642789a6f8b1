/*
 * Models every screen of the Bible UI as one sealed state, so code that switches over it must
 * cover each case. Most cases carry the book list next to a screen-specific UI state.
 * ChapterContent can hold another state as the screen it was opened from.
 */
package com.valneren.app.ui

import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleChapter
import com.valneren.app.data.BibleSearchResult
import com.valneren.app.data.nav.LastReadingPlace
import com.valneren.app.data.nav.ReaderResumeMode
import com.valneren.app.data.nav.RecentPlace
import com.valneren.app.ui.home.VerseOfDayUiModel
import com.valneren.app.ui.plans.HomePlanCardUiModel
import com.valneren.app.ui.plans.PlanCompletedUiState
import com.valneren.app.ui.plans.PlanDayListUiState
import com.valneren.app.ui.plans.PlanDayUiState
import com.valneren.app.ui.plans.PlanDetailsUiState
import com.valneren.app.ui.plans.PlanTodayUiState
import com.valneren.app.ui.plans.PlansListUiState
import com.valneren.app.ui.reader.PlanReaderContext
import com.valneren.app.ui.reader.ReaderEntryFocus
import com.valneren.app.ui.reader.ReaderLoadedChapter
import com.valneren.app.ui.saved.SavedUiState

/**
 * Sealed, so a when expression over this type must handle every case or supply an else branch.
 */
sealed interface BibleScreenState {
    /**
     * A data object gives a readable toString and equality.
     */
    data object Loading : BibleScreenState

    /**
     * lastPlace and verseOfDay are nullable, so this state can be built when neither exists;
     * continueMode falls back to Free when not passed.
     */
    data class Home(
        val books: List<BibleBook>,
        val lastPlace: LastReadingPlace?,
        val continueMode: ReaderResumeMode = ReaderResumeMode.Free,
        val recent: List<RecentPlace>,
        val planCard: HomePlanCardUiModel,
        val verseOfDay: VerseOfDayUiModel?,
    ) : BibleScreenState

    /**
     * filter starts at All unless a caller sets it.
     */
    data class BookList(
        val books: List<BibleBook>,
        val filter: TestamentFilter = TestamentFilter.All,
    ) : BibleScreenState

    data class ChapterList(
        val book: BibleBook,
        val chapters: List<BibleChapter>,
    ) : BibleScreenState

    /**
     * chapter is a single number while loadedChapters is a list; chaptersCount is 0 when not
     * passed. Since origin is itself a state, states nest: a reader opened from Search holds that
     * Search with its query and results, and equality and copy include it.
     */
    data class ChapterContent(
        val book: BibleBook,
        val chapter: Int,
        val loadedChapters: List<ReaderLoadedChapter>,
        val scrollToVerse: Int? = null,
        val entryFocus: ReaderEntryFocus? = null,
        val chaptersCount: Int = 0,
        /** Экран, из которого открыт ридер. */
        val origin: BibleScreenState? = null,
        val planContext: PlanReaderContext? = null,
    ) : BibleScreenState

    /**
     * Every field but query and results has a default, so a new search state needs only those two.
     */
    data class Search(
        val query: String,
        val results: List<BibleSearchResult>,
        val isLoading: Boolean = false,
        val testamentFilter: TestamentFilter = TestamentFilter.All,
        val recentQueries: List<String> = emptyList(),
        val error: String? = null,
    ) : BibleScreenState

    data class Saved(
        val books: List<BibleBook>,
        val saved: SavedUiState,
    ) : BibleScreenState

    /**
     * Each plan case pairs the book list with its own UI state.
     */
    data class PlansList(
        val books: List<BibleBook>,
        val plans: PlansListUiState,
    ) : BibleScreenState

    data class PlanDetails(
        val books: List<BibleBook>,
        val details: PlanDetailsUiState,
    ) : BibleScreenState

    data class PlanDay(
        val books: List<BibleBook>,
        val day: PlanDayUiState,
    ) : BibleScreenState

    data class PlanDayList(
        val books: List<BibleBook>,
        val days: PlanDayListUiState,
    ) : BibleScreenState

    data class PlanCompleted(
        val books: List<BibleBook>,
        val completed: PlanCompletedUiState,
    ) : BibleScreenState

    data class PlanToday(
        val books: List<BibleBook>,
        val today: PlanTodayUiState,
    ) : BibleScreenState
}
