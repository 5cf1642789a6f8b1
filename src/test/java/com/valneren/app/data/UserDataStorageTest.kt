/*
 * Exercises the user-data repositories against an in-memory Room database that each test instance
 * builds fresh, so every test starts with no rows. UserBibleRepository and RecentPlacesRepository
 * both take a clock lambda, and here both read and increment the shared `now` counter. Every
 * timestamp they ask for is therefore strictly larger than the one before. The ordering and
 * updated-after-created assertions rely on that.
 */
package com.valneren.app.data

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valneren.app.data.nav.RecentPlaceSource
import com.valneren.app.data.nav.RecentPlacesRepository
import com.valneren.app.data.user.UserBibleDatabase
import com.valneren.app.data.user.UserBibleRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Bookmarks, highlights, notes and recent places stored and read back through UserBibleDatabase. */
@RunWith(RobolectricTestRunner::class)
class UserDataStorageTest {
    /**
     * allowMainThreadQueries lets the DAOs run on the thread that runBlocking uses in each test
     * body.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext<Context>(),
        UserBibleDatabase::class.java,
    ).allowMainThreadQueries().build()
    /**
     * The clock returns the current value and then adds one, so successive calls see 1000, 1001,
     * 1002 and so on.
     */
    private var now = 1_000L
    private val user = UserBibleRepository(db) { now++ }

    @After
    fun close() = db.close()

    @Test
    fun bookmarkToggleHighlightColoursAndNotesFollowTheirRules(): Unit = runBlocking {
        // Toggling the same one-verse range twice is expected to add the bookmark and then remove
        // it.
        user.toggleBookmark("kjv", "JHN", 3, 16, 16)
        assertEquals(listOf(16), user.observeAllBookmarks("kjv").first().map { it.startVerse })
        user.toggleBookmark("kjv", "JHN", 3, 16, 16)
        assertTrue(user.observeAllBookmarks("kjv").first().isEmpty())

        // Setting the same range again with another colour recolours the existing highlight rather
        // than adding a second one. The later clock tick is what makes updatedAt exceed createdAt.
        user.setHighlight("kjv", "JHN", 3, 16, 17, "yellow")
        user.setHighlight("kjv", "JHN", 3, 16, 17, "green")
        val recoloured = user.observeAllHighlights("kjv").first().single()
        assertEquals("green", recoloured.colorKey)
        assertTrue(recoloured.updatedAtEpochMs > recoloured.createdAtEpochMs)
        // Setting the colour the highlight already has clears it.
        user.setHighlight("kjv", "JHN", 3, 16, 17, "green")
        assertTrue(user.observeAllHighlights("kjv").first().isEmpty())

        // The second upsert replaces the note's text. Notes are kept per translation, so "webp"
        // sees none of them.
        user.upsertNote("kjv", "JHN", 3, 16, 17, "  first  ")
        user.upsertNote("kjv", "JHN", 3, 16, 17, "second")
        assertEquals(listOf("second"), user.observeAllNotes("kjv").first().map { it.text })
        assertTrue(user.observeAllNotes("webp").first().isEmpty())
        // Text that is only blanks removes the note.
        user.upsertNote("kjv", "JHN", 3, 16, 17, "   ")
        assertTrue(user.observeAllNotes("kjv").first().isEmpty())
    }

    @Test
    fun recentPlacesAreNewestFirstDedupedAndTrimmedPerTranslation(): Unit = runBlocking {
        // With limit = 2, at most two places are kept per translation.
        val recent = RecentPlacesRepository(db, clock = { now++ }, limit = 2)
        // GEN 1:1 added again is expected to move to the top with its newer source, not appear
        // twice. The webp place doesn't count toward kjv's limit, so after ROM the kjv list is ROM
        // then GEN, and JHN has been dropped.
        recent.addPlace("kjv", "GEN", 1, 1, RecentPlaceSource.Books)
        recent.addPlace("kjv", "JHN", 3, 16, RecentPlaceSource.Search)
        recent.addPlace("kjv", "GEN", 1, 1, RecentPlaceSource.Reader)
        recent.addPlace("webp", "PSA", 23, 1, RecentPlaceSource.Plans)
        recent.addPlace("kjv", "ROM", 5, 1, RecentPlaceSource.Saved)

        val places = recent.observeRecent("kjv").first()
        assertEquals(listOf("ROM", "GEN"), places.map { it.bookCode })
        assertEquals(RecentPlaceSource.Reader, places[1].source)
        assertEquals(listOf("PSA"), recent.observeRecent("webp").first().map { it.bookCode })
    }
}
