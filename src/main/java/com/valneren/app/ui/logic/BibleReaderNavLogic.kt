/*
 * Moves the reader between the book list and chapter content by writing new BibleScreenState
 * values into the shared state flow. Simple entry points, such as opening the book list or
 * changing the testament filter, replace the state right away. The others launch coroutines on the
 * given scope. These read the last reading place or take a given place, open the chapter through
 * the injected openChapter function or the repository, and record recent and last places. They
 * then publish a ChapterContent whose origin is the state to return to. Visible-verse updates only
 * persist progress and leave screen state alone.
 */
package com.valneren.app.ui.logic

import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleRepository
import com.valneren.app.data.nav.LastReadingPlace
import com.valneren.app.data.nav.ReadingProgressRepository
import com.valneren.app.data.nav.RecentPlaceSource
import com.valneren.app.data.nav.RecentPlacesRepository
import com.valneren.app.ui.BibleScreenState
import com.valneren.app.ui.TestamentFilter
import com.valneren.app.ui.reader.ReaderEntryFocus
import com.valneren.app.ui.reader.ReaderEntryFocusReason
import com.valneren.app.ui.reader.ReaderLoadedChapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Book list, continue reading, resume on Books tab, testament filter, recent rows,
 * verse-of-day jumps, and visible verse → last place.
 */
class BibleReaderNavLogic(
    private val scope: CoroutineScope,
    private val state: MutableStateFlow<BibleScreenState>,
    private val session: BibleSession,
    private val repository: BibleRepository,
    private val readingProgressRepository: ReadingProgressRepository,
    private val recentPlacesRepository: RecentPlacesRepository,
    private val openChapter: suspend (bookCode: String, chapter: Int) -> OpenedChapter?,
    private val translationCode: () -> String,
) {
    /**
     * Shared by the saved, recent and verse-of-day jumps. If openChapter returns null, nothing is
     * recorded and the state stays as it is. Otherwise it adds the place to recents under the
     * current translation, stores it as the last place and shows only that one chapter, scrolled
     * to the verse.
     */
    private suspend fun openAtPlace(
        bookCode: String,
        chapter: Int,
        verse: Int,
        source: RecentPlaceSource,
        entryFocus: ReaderEntryFocus? = null,
    ) {
        val opened = openChapter(bookCode, chapter) ?: return
        val book: BibleBook = opened.book
        val verses = opened.verses
        val chaptersCount = opened.chaptersCount
        // Read before state is replaced, so ChapterContent.origin points back to the screen the
        // jump was made from.
        val current = state.value
        recentPlacesRepository.addPlace(
            translationCode(),
            book.code,
            chapter,
            verse,
            source,
        )
        readingProgressRepository.setLastPlace(
            LastReadingPlace(bookCode = book.code, chapter = chapter, verse = verse),
        )
        // Always runs after setLastPlace here, as in onContinueReading, while
        // onVisibleVerseChanged skips it in plan mode.
        readingProgressRepository.setLastSessionFree()
        state.value =
            BibleScreenState.ChapterContent(
                book = book,
                chapter = chapter,
                loadedChapters =
                    listOf(
                        ReaderLoadedChapter(
                            chapter = chapter,
                            verses = verses,
                        ),
                    ),
                scrollToVerse = verse,
                entryFocus = entryFocus,
                chaptersCount = chaptersCount,
                origin = current,
            )
    }

    /**
     * Pushes the current screen onto the session back stack unless it is already a BookList, so
     * repeated calls add no extra book-list entries.
     */
    fun onOpenBooks() {
        val before = state.value
        if (before !is BibleScreenState.BookList) {
            session.pushBackState(before)
        }
        state.value = BibleScreenState.BookList(session.booksCache)
    }

    /** Books tab root; does not push onto the back stack. */
    fun onEnterBooksTab() {
        state.value = BibleScreenState.BookList(session.booksCache)
    }

    /** Opens the last reading place, or the book list if there is none. */
    fun onEnterBooksTabResume() {
        // Capture the book list before launching; it is the fallback and the reader's anchor.
        val origin = BibleScreenState.BookList(session.booksCache)
        // Only the first emission of the last place is read. A null place, or a chapter
        // openChapter cannot open, falls back to the captured book list. Unlike onContinueReading,
        // nothing is added to recents and no progress is written.
        scope.launch {
            val last = readingProgressRepository.observeLastPlace().first()
            if (last == null) {
                state.value = origin
                return@launch
            }
            val opened = openChapter(last.bookCode, last.chapter) ?: run {
                state.value = origin
                return@launch
            }
            // A stored place without a verse resumes at verse 1, which is used both as the scroll
            // target and as the Resume entry focus.
            val verseFocus = last.verse ?: 1
            state.value =
                BibleScreenState.ChapterContent(
                    book = opened.book,
                    chapter = last.chapter,
                    loadedChapters =
                        listOf(
                            ReaderLoadedChapter(
                                chapter = last.chapter,
                                verses = opened.verses,
                            ),
                        ),
                    scrollToVerse = verseFocus,
                    entryFocus =
                        ReaderEntryFocus(
                            verse = verseFocus,
                            chapter = last.chapter,
                            reason = ReaderEntryFocusReason.Resume,
                        ),
                    chaptersCount = opened.chaptersCount,
                    origin = origin,
                )
        }
    }

    /**
     * Ignored unless the book list is showing; copy keeps the list and changes only the filter.
     */
    fun onTestamentFilterSelected(filter: TestamentFilter) {
        val s = state.value
        if (s !is BibleScreenState.BookList) return
        state.value = s.copy(filter = filter)
    }

    fun onContinueReading() {
        // Captured before launching, so origin is the screen the call came from, not a state
        // written while the coroutine runs.
        val preState = state.value
        scope.launch {
            val last = readingProgressRepository.observeLastPlace().first()
            if (last == null) {
                state.value = BibleScreenState.BookList(session.booksCache)
                return@launch
            }
            // Unlike openAtPlace, this path loads the book, verses and chapter count straight from
            // the repository and sets session.currentBook itself. An unknown book code falls back
            // to the book list.
            val book = repository.getBookByCode(last.bookCode) ?: run {
                state.value = BibleScreenState.BookList(session.booksCache)
                return@launch
            }
            session.currentBook = book
            val verses = repository.getChapterVerses(book.id, last.chapter)
            // The count is the size of the chapter list; a book whose chapter list has 50 entries
            // gives 50.
            val chapterCount = repository.getChapters(book.id).size
            // Recents get verse 1 when the stored verse is null, while scrollToVerse below
            // receives the stored value unchanged and no entry focus is set.
            recentPlacesRepository.addPlace(
                translationCode(),
                book.code,
                last.chapter,
                last.verse ?: 1,
                RecentPlaceSource.Continue,
            )
            // The last place is not rewritten here, since it was just read from the repository.
            readingProgressRepository.setLastSessionFree()
            state.value =
                BibleScreenState.ChapterContent(
                    book = book,
                    chapter = last.chapter,
                    loadedChapters = listOf(
                        ReaderLoadedChapter(
                            chapter = last.chapter,
                            verses = verses,
                        ),
                    ),
                    scrollToVerse = last.verse,
                    chaptersCount = chapterCount,
                    origin = preState,
                )
        }
    }

    fun onOpenFromSaved(bookCode: String, chapter: Int, verse: Int) {
        scope.launch {
            openAtPlace(
                bookCode = bookCode,
                chapter = chapter,
                verse = verse,
                source = RecentPlaceSource.Saved,
            )
        }
    }

    /**
     * Differs from onOpenFromSaved only in the source tag stored with the recent place.
     */
    fun onOpenRecent(bookCode: String, chapter: Int, verse: Int) {
        scope.launch {
            openAtPlace(
                bookCode = bookCode,
                chapter = chapter,
                verse = verse,
                source = RecentPlaceSource.Recent,
            )
        }
    }

    /**
     * The only openAtPlace caller that passes an entry focus, using the VerseOfDay reason with the
     * same chapter and verse as the scroll target.
     */
    fun onOpenVerseOfDay(bookCode: String, chapter: Int, verse: Int) {
        scope.launch {
            openAtPlace(
                bookCode = bookCode,
                chapter = chapter,
                verse = verse,
                source = RecentPlaceSource.VerseOfDay,
                entryFocus = ReaderEntryFocus(
                    verse = verse,
                    chapter = chapter,
                    reason = ReaderEntryFocusReason.VerseOfDay,
                ),
            )
        }
    }

    /**
     * openHome runs inside the coroutine, only after clearing this translation's recent places has
     * returned.
     */
    fun onClearRecent(openHome: () -> Unit) {
        scope.launch {
            recentPlacesRepository.clear(translationCode())
            openHome()
        }
    }

    /**
     * Stores each reported verse as the last place without touching screen state. In plan mode the
     * session-free call is skipped, so only the place is saved.
     */
    fun onVisibleVerseChanged(bookCode: String, chapter: Int, verse: Int, isPlanMode: Boolean) {
        scope.launch {
            readingProgressRepository.setLastPlace(
                LastReadingPlace(bookCode = bookCode, chapter = chapter, verse = verse),
            )
            if (!isPlanMode) readingProgressRepository.setLastSessionFree()
        }
    }
}
