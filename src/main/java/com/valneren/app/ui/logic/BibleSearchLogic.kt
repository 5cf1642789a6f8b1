/*
 * Drives the search screen: it swaps the shared state flow between a Search state and the screen
 * that was open before it, runs free-text verse searches, and turns a parsed Russian reference or
 * a picked result into an opened chapter. Typing starts a delayed search through one cancellable
 * job. Submitting and changing the filter search at once. The query handlers return early unless
 * Search is the current state. The shared session keeps the screen to return to and the current
 * book, and onOpenSearch is the step that fills the first of these.
 */
package com.valneren.app.ui.logic

import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleRepository
import com.valneren.app.data.BibleSearchResult
import com.valneren.app.data.nav.LastReadingPlace
import com.valneren.app.data.nav.ReadingProgressRepository
import com.valneren.app.data.nav.RecentPlaceSource
import com.valneren.app.data.nav.RecentPlacesRepository
import com.valneren.app.data.search.BibleSearchIndexMissingException
import com.valneren.app.data.search.BibleSearchQueryException
import com.valneren.app.data.search.SearchHistoryRepository
import com.valneren.app.domain.reference.BibleReferenceParserRu
import com.valneren.app.ui.BibleScreenState
import com.valneren.app.ui.TestamentFilter
import com.valneren.app.ui.bookOrderIndexRangeOrNull
import com.valneren.app.ui.localization.AppStrings
import com.valneren.app.ui.reader.ReaderLoadedChapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * translationCode is a function, not a value, so each recorded place uses the translation that is
 * active when the place is saved.
 */
internal class BibleSearchLogic(
    private val scope: CoroutineScope,
    private val state: MutableStateFlow<BibleScreenState>,
    private val session: BibleSession,
    private val repository: BibleRepository,
    private val readingProgressRepository: ReadingProgressRepository,
    private val recentPlacesRepository: RecentPlacesRepository,
    private val searchHistoryRepository: SearchHistoryRepository,
    private val translationCode: () -> String,
    private val strings: AppStrings,
) {
    private companion object {
        /** Debounce for auto-search while typing (free-text). Explicit submit bypasses debounce. */
        private const val SEARCH_DEBOUNCE_MS = 300L
    }

    /**
     * Holds only the latest pending typed search. Opening, closing and each query change cancel
     * it, so at most one delayed search waits at a time.
     */
    private var debounceJob: Job? = null

    fun onOpenSearch() {
        debounceJob?.cancel()
        // Saved before it is replaced, so closing search can bring back exactly the reader or list
        // that was shown.
        session.lastNonSearchState = state.value
        state.value = BibleScreenState.Search(query = "", results = emptyList(), error = null)
        // History loads asynchronously and is patched into the Search state when it arrives.
        refreshRecentQueries()
    }

    fun onCloseSearch() {
        debounceJob?.cancel()
        val previous = session.lastNonSearchState
        if (previous != null) {
            state.value = previous
        } else {
            // Used when no earlier screen was saved; it falls back to the book list built from the
            // session's cached books.
            state.value = BibleScreenState.BookList(session.booksCache)
        }
    }

    /**
     * Updates search query text.
     * - Empty/blank query → clear results immediately, no crash.
     * - Non-empty → debounce and run search (unless user pressed submit for a reference).
     */
    fun onSearchQueryChange(query: String) {
        // Events that arrive after the user has left search are ignored, so they cannot overwrite
        // another screen.
        val searchState = state.value as? BibleScreenState.Search ?: return
        debounceJob?.cancel()
        val trimmed = query.trim()
        // The blank check uses the trimmed text, but the raw query is stored. For example, "  "
        // stays in the field while the results clear without an error.
        if (trimmed.isEmpty()) {
            state.value = searchState.copy(query = query, results = emptyList(), isLoading = false, error = null)
            refreshRecentQueries()
            return
        }
        state.value = searchState.copy(query = query, error = null)
        // For example, typing "лю" and then "люб" within 300 ms cancels the first job. After 300
        // ms of quiet, the second job runs only if the trimmed query is still "люб".
        debounceJob = scope.launch {
            delay(SEARCH_DEBOUNCE_MS)
            val current = state.value as? BibleScreenState.Search ?: return@launch
            if (current.query.trim() == trimmed) {
                submitTextSearch(trimmed)
            }
        }
    }

    /**
     * Testament scope changed — re-run free-text search immediately if text is non-blank, bypassing debounce.
     * Does not affect reference navigation.
     */
    fun onSearchTestamentFilterSelected(filter: TestamentFilter) {
        val searchState = state.value as? BibleScreenState.Search ?: return
        // A blank query only stores the new filter. Otherwise the search repeats with the current
        // text.
        state.value = searchState.copy(testamentFilter = filter, error = null)
        if (searchState.query.isNotBlank()) {
            submitTextSearch()
        }
    }

    /**
     * Explicit search (button / keyboard submit).
     * - If query is a supported RU reference → navigate to chapter; no crash on unsupported/invalid.
     * - Otherwise → free-text search with debounce bypassed (runs immediately).
     */
    fun onSearchSubmit() {
        val searchState = state.value as? BibleScreenState.Search ?: return
        val query = searchState.query.trim()
        // An explicit submit of blank text shows an error, unlike typing blank text, which clears
        // silently.
        if (query.isEmpty()) {
            state.value = searchState.copy(
                results = emptyList(),
                error = strings.get(com.valneren.app.R.string.search_error_empty_query),
            )
            return
        }
        // History is saved for both references and free text, in its own coroutine that the
        // navigation does not wait for.
        scope.launch {
            searchHistoryRepository.addQuery(query)
            refreshRecentQueries()
        }
        // A null result means the text is not a supported reference, so it falls through to
        // free-text search.
        val reference = BibleReferenceParserRu.parse(query)
        if (reference != null) {
            state.value = searchState.copy(error = null)
            scope.launch {
                val book = repository.getBookByCode(reference.bookCode)
                // An unknown book code puts back the Search state captured at submit time, now
                // with an error.
                if (book == null) {
                    state.value = searchState.copy(
                        isLoading = false,
                        error = strings.get(com.valneren.app.R.string.search_error_book_not_found),
                    )
                    return@launch
                }
                session.currentBook = book
                val verses = repository.getChapterVerses(book.id, reference.chapter)
                // The chapter count is the size of the book's chapter list and is used for the
                // reader's paging.
                val totalChapters = repository.getChapters(book.id).size
                // A chapter-only reference such as "Ин 3" opens at verse 1 for history, while
                // scrollToVerse stays null.
                val start = reference.verseStart ?: 1
                recentPlacesRepository.addPlace(translationCode(), book.code, reference.chapter, start, RecentPlaceSource.Search)
                readingProgressRepository.setLastPlace(LastReadingPlace(book.code, reference.chapter, start))
                // The place and progress are recorded before the screen switch, so history is
                // written even if the reader is left at once.
                readingProgressRepository.setLastSessionFree()
                state.value = BibleScreenState.ChapterContent(
                    book = book,
                    chapter = reference.chapter,
                    loadedChapters = listOf(ReaderLoadedChapter(reference.chapter, verses)),
                    scrollToVerse = reference.verseStart,
                    chaptersCount = totalChapters,
                    origin = searchState,
                )
            }
        } else {
            submitTextSearch(query)
        }
    }

    /**
     * Opens the verse in the reader and preserves the current screen state as return target.
     */
    fun onSearchResultSelected(result: BibleSearchResult) {
        scope.launch {
            // This is read inside the coroutine, so the origin is whatever screen is current when
            // the launch runs.
            val searchState = state.value
            // The book is rebuilt from the result's own fields rather than looked up, so no
            // repository call is needed before loading verses.
            val book = BibleBook(
                id = result.bookId,
                code = result.bookCode,
                name = result.bookName,
                orderIndex = result.bookOrderIndex,
            )
            session.currentBook = book
            val verses = repository.getChapterVerses(book.id, result.chapter)
            val totalChapters = repository.getChapters(book.id).size
            // Here the exact verse of the hit is recorded, unlike the reference path, which
            // defaults to verse 1.
            recentPlacesRepository.addPlace(translationCode(), book.code, result.chapter, result.verse, RecentPlaceSource.Search)
            readingProgressRepository.setLastPlace(LastReadingPlace(book.code, result.chapter, result.verse))
            readingProgressRepository.setLastSessionFree()
            state.value = BibleScreenState.ChapterContent(
                book = book,
                chapter = result.chapter,
                loadedChapters = listOf(ReaderLoadedChapter(result.chapter, verses)),
                scrollToVerse = result.verse,
                chaptersCount = totalChapters,
                origin = searchState,
            )
        }
    }

    /**
     * Executes free-text search immediately (optionally overriding query from UI).
     */
    private fun submitTextSearch(queryOverride: String? = null) {
        val searchState = state.value as? BibleScreenState.Search ?: return
        // Debounce and submit pass a query that is already trimmed. A filter change passes none,
        // so the stored query is trimmed here.
        val query = queryOverride ?: searchState.query.trim()
        if (query.isBlank()) {
            state.value = searchState.copy(isLoading = false, results = emptyList(), error = null)
            return
        }
        // The loading flag is set synchronously, so the UI shows progress before the repository
        // call starts.
        state.value = searchState.copy(isLoading = true, error = null)
        scope.launch {
            // Read after launch, so results are applied to the screen that includes isLoading
            // and the current filter.
            val current = state.value as? BibleScreenState.Search ?: return@launch
            // Once the text or filter has changed meanwhile, a newer search owns the screen and
            // this one's outcome is dropped.
            fun stale() = (state.value as? BibleScreenState.Search)
                ?.let { it.query.trim() != query || it.testamentFilter != current.testamentFilter } ?: true
            try {
                // The filter is turned into a book order index range, which limits the search to
                // that testament.
                val bookOrderRange = bookOrderIndexRangeOrNull(current.testamentFilter)
                val results = repository.searchVerses(
                    query = query,
                    bookOrderIndexRange = bookOrderRange,
                )
                if (!stale()) state.value = current.copy(isLoading = false, results = results, error = null)
            } catch (error: BibleSearchQueryException) {
                if (!stale()) state.value = current.copy(
                    isLoading = false,
                    error = strings.get(com.valneren.app.R.string.search_error_invalid_query),
                )
            } catch (error: BibleSearchIndexMissingException) {
                if (!stale()) state.value = current.copy(
                    isLoading = false,
                    error = strings.get(com.valneren.app.R.string.search_error_index_missing),
                )
            } catch (error: Exception) {
                if (!stale()) state.value = current.copy(
                    isLoading = false,
                    error = strings.get(com.valneren.app.R.string.search_error_unavailable),
                )
            }
        }
    }

    /**
     * Loads recent query history and updates search state.
     */
    private fun refreshRecentQueries() {
        scope.launch {
            val recentQueries = searchHistoryRepository.getRecentQueries()
            // The state is re-read after the history load, so the patch lands on the latest Search
            // state and is skipped if search was left.
            val current = state.value as? BibleScreenState.Search ?: return@launch
            state.value = current.copy(recentQueries = recentQueries)
        }
    }
}
