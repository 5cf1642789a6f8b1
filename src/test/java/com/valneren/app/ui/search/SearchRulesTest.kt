/*
 * Drives BibleSearchLogic against SqliteBibleRepository with the translation code rbo_synodal,
 * DataStore-backed progress and history stores, and an in-memory Room database for recent places.
 * Its scope runs on Dispatchers.Unconfined, so launched work starts on the calling thread and runs
 * until its first suspension. Results that land after a suspension are read through awaitState,
 * which waits up to 5 s for the first matching state. The logic writes the screen state into
 * `state`, and the tests read it from there.
 */
package com.valneren.app.ui.search

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valneren.app.R
import com.valneren.app.data.SqliteBibleRepository
import com.valneren.app.data.nav.ReadingProgressRepository
import com.valneren.app.data.nav.RecentPlacesRepository
import com.valneren.app.data.search.SearchHistoryRepository
import com.valneren.app.data.search.SnippetMarkerParser
import com.valneren.app.data.user.UserBibleDatabase
import com.valneren.app.domain.reference.BibleReferenceParserRu
import com.valneren.app.ui.BibleScreenState
import com.valneren.app.ui.TestamentFilter
import com.valneren.app.ui.bookOrderIndexRangeOrNull
import com.valneren.app.ui.localization.AndroidAppStrings
import com.valneren.app.ui.logic.BibleSearchLogic
import com.valneren.app.ui.logic.BibleSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules of the search and book-list screens: testament ranges, snippet marks, submit outcomes. */
@RunWith(RobolectricTestRunner::class)
class SearchRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repository = SqliteBibleRepository(context)
    /**
     * The state starts as Loading; onOpenSearch moves it into the Search state.
     */
    private val state = MutableStateFlow<BibleScreenState>(BibleScreenState.Loading)
    private val logic = BibleSearchLogic(
        scope = CoroutineScope(Dispatchers.Unconfined),
        state = state,
        session = BibleSession(),
        repository = repository,
        readingProgressRepository = ReadingProgressRepository(context),
        recentPlacesRepository = RecentPlacesRepository(
            Room.inMemoryDatabaseBuilder(context, UserBibleDatabase::class.java).allowMainThreadQueries().build(),
        ),
        searchHistoryRepository = SearchHistoryRepository(context),
        translationCode = { "rbo_synodal" },
        strings = AndroidAppStrings(context),
    )

    /**
     * withTimeout throws if no matching state arrives within 5 s.
     */
    private fun awaitState(predicate: (BibleScreenState) -> Boolean) =
        runBlocking { withTimeout(5_000) { state.first(predicate) } }

    @Test
    fun testamentFiltersSplitTheBookListAtMalachiAndMatthew(): Unit = runBlocking {
        val books = repository.getBooks()
        // Yields null when the filter has no index range, as with All. Otherwise it keeps the
        // books whose orderIndex falls in the range.
        fun codes(filter: TestamentFilter) =
            bookOrderIndexRangeOrNull(filter)?.let { range -> books.filter { it.orderIndex in range } }?.map { it.code }
        // The Old Testament filter gives 39 books ending at Malachi. The New Testament filter runs
        // from Matthew to Revelation.
        assertEquals(39, codes(TestamentFilter.Old)!!.size)
        assertEquals("MAL", codes(TestamentFilter.Old)!!.last())
        assertEquals(listOf("MAT", "REV"), codes(TestamentFilter.New)!!.let { listOf(it.first(), it.last()) })
        assertNull(codes(TestamentFilter.All))
    }

    @Test
    fun snippetMarksBecomeRangesOfThePlainText() {
        // The brackets are dropped. Ranges are inclusive indexes into the plain text, so "bc"
        // spans 2..3 and "e" spans 7..7.
        val parsed = SnippetMarkerParser.parse("a [bc] d [e]")
        assertEquals("a bc d e", parsed.text)
        assertEquals(listOf(2..3, 7..7), parsed.highlightRanges)
        // A stray closing mark stays text; an empty pair and an unclosed mark add no range.
        val odd = SnippetMarkerParser.parse("x] [] [y")
        assertEquals("x]  y", odd.text)
        assertEquals(emptyList<IntRange>(), odd.highlightRanges)
    }

    @Test
    fun submitShowsTheErrorTextsOrOpensAReference() {
        // An empty query is reported before any suspension, so state.value can be read at once.
        logic.onOpenSearch()
        logic.onSearchSubmit()
        assertEquals(context.getString(R.string.search_error_empty_query), (state.value as BibleScreenState.Search).error)

        // An unusable query's error is read through awaitState, since it may be set after a
        // suspension.
        logic.onSearchQueryChange("?!")
        logic.onSearchSubmit()
        val invalid = awaitState { it is BibleScreenState.Search && it.error != null } as BibleScreenState.Search
        assertEquals(context.getString(R.string.search_error_invalid_query), invalid.error)

        // 1-2 Царств are Samuel; 3-4 Царств and 1-2 Царей are Kings.
        val kingdoms = listOf("1 Цар 3:4", "2 Цар. 7", "1 Царей 5").map { BibleReferenceParserRu.parse(it)?.bookCode }
        assertEquals(listOf("1SA", "2SA", "1KI"), kingdoms)

        // The query parses as a reference, so submit opens the reader at John 3 scrolled to verse
        // 16. It loads only that chapter, with its 17 verses, and records the search state from
        // before the submit as its origin.
        logic.onSearchQueryChange("Ин 3:16")
        val before = state.value
        logic.onSearchSubmit()
        val reader = awaitState { it is BibleScreenState.ChapterContent } as BibleScreenState.ChapterContent
        assertEquals("JHN" to 3, reader.book.code to reader.chapter)
        assertEquals(16, reader.scrollToVerse)
        assertEquals(17, reader.loadedChapters.single().verses.size)
        assertEquals(before, reader.origin)
    }
}
