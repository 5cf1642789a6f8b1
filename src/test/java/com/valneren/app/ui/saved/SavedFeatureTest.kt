/*
 * Runs SavedFeature over the webp Bible and a UserBibleRepository on an in-memory database whose
 * clock counts 1, 2, 3 and so on. SavedFeature keeps its tab, sort and query between calls, and
 * each setter returns the rebuilt list. The test therefore reads its results straight from
 * setSort, setQuery, setTab and delete.
 */
package com.valneren.app.ui.saved

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valneren.app.data.SqliteBibleRepository
import com.valneren.app.data.user.UserBibleDatabase
import com.valneren.app.data.user.UserBibleRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Saved items built from the user's data and the Bible text, then split by tab, sorted and filtered. */
@RunWith(RobolectricTestRunner::class)
class SavedFeatureTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val bible = SqliteBibleRepository(context, "webp")
    private var now = 0L
    private val user = UserBibleRepository(
        Room.inMemoryDatabaseBuilder(context, UserBibleDatabase::class.java).allowMainThreadQueries().build(),
    ) { ++now }
    private val feature = SavedFeature(bible, user) { "webp" }

    @Test
    fun itemsAreBuiltPerTabThenSortedAndFiltered(): Unit = runBlocking {
        user.toggleBookmark("webp", "GEN", 1, 3, 3)
        user.toggleBookmark("webp", "PSA", 23, 1, 1)
        user.setHighlight("webp", "JHN", 3, 16, 16, "yellow")
        user.upsertNote("webp", "ROM", 5, 1, 2, "Peace first\nthen the rest")
        val books = bible.getBooks()

        // Bookmarks are the tab shown first, newest first, and the Psalms bookmark got the later
        // clock value.
        val bookmarks = feature.load(books).items
        assertEquals(listOf("Psalms 23:1", "Genesis 1:3"), bookmarks.map { it.title })
        // A bookmark's subtitle is the verse text cut to 90 characters.
        assertEquals(bible.getVerseText("GEN", 1, 3)!!.take(90), bookmarks[1].subtitle)

        assertEquals(listOf("Genesis 1:3", "Psalms 23:1"), feature.setSort(SavedSort.Book).items.map { it.title })
        // The query is trimmed and matched without regard to case against the verse text.
        assertEquals(listOf("Psalms 23:1"), feature.setQuery("  SHEPHERD ").items.map { it.title })

        feature.setQuery("")
        assertEquals(listOf("John 3:16"), feature.setTab(SavedTab.Highlights).items.map { it.title })
        val note = feature.setTab(SavedTab.Notes).items.single()
        // A note's subtitle is only its first line.
        assertEquals("Peace first", note.subtitle)

        // Deleting the only note leaves the Notes tab empty.
        assertEquals(emptyList<SavedItemUiModel>(), feature.delete(note, books).items)
    }
}
