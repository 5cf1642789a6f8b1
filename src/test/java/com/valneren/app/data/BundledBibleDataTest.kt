/*
 * Reads the Bible databases, plan schedules and verse-of-the-day list packaged in assets, through
 * SqliteBibleRepository, the plan schedule provider, the snippet parser and
 * VerseOfDayRefsRepository. setTranslationCode switches the one repository between translations,
 * so each later call reads the translation set last. The tests check the counts and order of
 * books, chapters and verses, full-text search with testament ranges and highlight markers, and
 * that schedule days and verse-of-the-day references resolve to real text.
 */
package com.valneren.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.valneren.app.data.plans.AssetReadingPlanScheduleProvider
import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.data.search.BibleSearchQueryException
import com.valneren.app.data.search.SnippetMarkerParser
import com.valneren.app.data.verseofday.VerseOfDayRefsRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The databases and files bundled in assets, read through the app's own repositories and parsers. */
@RunWith(RobolectricTestRunner::class)
class BundledBibleDataTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repository = SqliteBibleRepository(context)

    @Test
    fun eachTranslationReadsItsBooksAndAChapterFromItsOwnDatabase(): Unit = runBlocking {
        // Each row gives a translation code, the name of John in it, and a common word expected
        // somewhere in John 3.
        for ((code, johnName, word) in listOf(
            Triple("rbo_synodal", "От Иоанна", "любовь"),
            Triple("kjv", "John", "ye"),
            Triple("webp", "John", "you"),
        )) {
            repository.setTranslationCode(code)
            val books = repository.getBooks()
            assertEquals(66, books.size)
            // Order indexes run from 1 to 66 without gaps, the numbering that the search test uses
            // to tell 1–39 from 40–66.
            assertEquals((1..66).toList(), books.map { it.orderIndex })
            val john = repository.getBookByCode("JHN")!!
            assertEquals(johnName, john.name)
            // The bundled John has chapters 1 to 3, and chapter 3 has 17 verses.
            assertEquals(listOf(1, 2, 3), repository.getChapters(john.id).map { it.number })
            val verses = repository.getChapterVerses(john.id, 3)
            assertEquals((1..17).toList(), verses.map { it.number })
            // Splitting on space, comma and period means only a whole word matches, with case
            // ignored; the code is the failure message.
            assertTrue(code, verses.any { v -> v.text.split(' ', ',', '.').any { it.equals(word, ignoreCase = true) } })
            // Index 15 is verse 16 because numbering starts at 1, and getVerseText must return the
            // same text as the chapter read.
            assertEquals(verses[15].text, repository.getVerseText("JHN", 3, 16))
        }
        // A verse past the chapter's 17, asked of webp as the last translation set, gives null.
        assertEquals(null, repository.getVerseText("JHN", 3, 99))
    }

    @Test
    fun fullTextSearchFindsAWordInBothTestamentsAndMarksIt(): Unit = runBlocking {
        repository.setTranslationCode("rbo_synodal")
        val hits = repository.searchVerses("любовь")
        // Indexes 1–39 are the Old Testament and 40–66 the New, so hits on both sides show that
        // the search covers the whole Bible.
        assertTrue(hits.any { it.bookOrderIndex <= 39 } && hits.any { it.bookOrderIndex >= 40 })
        val parsed = SnippetMarkerParser.parse(hits.first().snippet)
        // Cutting the plain text at the first highlight range must give the searched word,
        // lowercased so that the case of the match does not matter.
        assertEquals("любовь", parsed.text.substring(parsed.highlightRanges.first()).lowercase())

        val newTestamentOnly = repository.searchVerses("любовь", bookOrderIndexRange = 40..66)
        assertTrue(newTestamentOnly.isNotEmpty() && newTestamentOnly.all { it.bookOrderIndex >= 40 })
        // A query of only spaces returns no hits, while one of only punctuation throws
        // BibleSearchQueryException.
        assertTrue(repository.searchVerses("   ").isEmpty())
        assertThrows(BibleSearchQueryException::class.java) { runBlocking { repository.searchVerses("?!") } }
    }

    @Test
    fun planScheduleAndVerseOfDayFilesParseAndPointAtVersesThatExist(): Unit = runBlocking {
        // 365 asks for the plan's length in days, and !! requires that the plan id is known.
        val schedule = AssetReadingPlanScheduleProvider.fromAssets(context.assets).scheduleFor("rr_companion_365", 365)!!
        assertEquals(365, schedule.size)
        assertEquals(listOf(PlanChapterRef("GEN", 1), PlanChapterRef("MAT", 5)), schedule[0])
        assertTrue(schedule.all { it.isNotEmpty() })

        val refs = VerseOfDayRefsRepository(context).getRefs()
        assertTrue(refs.isNotEmpty())
        // Each reference is its own failure message, so a verse that cannot be found is named.
        for (ref in refs) assertNotNull(ref.toString(), repository.getVerseText(ref.bookCode, ref.chapter, ref.verse))
    }
}
