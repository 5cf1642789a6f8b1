/*
 * Plain JVM tests, with no Robolectric runner, of the reader's pure functions and its flow
 * collectors. The chapter helper builds a ReaderLoadedChapter whose verses are numbered 1 to n
 * with the text "v1", "v2" and so on. AppStrings is a lambda that returns the resource id as text,
 * so labels can be compared with R.string ids without loading Android resources.
 */
package com.valneren.app.ui.reader

import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.buildAnnotatedString
import com.valneren.app.R
import com.valneren.app.data.BibleVerse
import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.data.user.HighlightEntity
import com.valneren.app.ui.localization.AppStrings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the reader rests on: navigation targets, list and flow indexes, chapter ends, selection, notes, highlights. */
class ReaderRulesTest {
    private fun chapter(number: Int, verses: Int) =
        ReaderLoadedChapter(number, (1..verses).map { BibleVerse(it.toLong(), 1, number, it, "v$it") })

    @Test
    fun chapterNavigationStopsAtTheBookEdgesAndFollowsPlanSteps() {
        // Going forward from chapter 3 of 5 gives 4. Going past the last chapter or before the
        // first gives null.
        assertEquals(4, relativeChapterTarget(3, +1, 5))
        assertNull(relativeChapterTarget(5, +1, 5))
        assertNull(relativeChapterTarget(1, -1, 5))
        val strings = AppStrings { id, _ -> id.toString() }
        // With no plan, chapter 5 of 5 can't go further and is labelled as the end of the book.
        val free = readerChapterNavUi(null, 5, 5, strings)
        assertFalse(free.canGoNext)
        assertEquals(R.string.reader_end_of_book.toString(), free.endLabel)
        val steps = listOf(PlanChapterRef("GEN", 1), PlanChapterRef("JHN", 3))
        // Inside a plan at step 0 of two steps, next leads to the following plan step and previous
        // is unavailable.
        val plan = readerChapterNavUi(PlanReaderContext("p", 0, "Day 1", steps, 0), 1, 50, strings)
        assertTrue(plan.canGoNext)
        assertFalse(plan.canGoPrev)
        assertEquals(R.string.reader_next_in_plan.toString(), plan.nextLabel)
    }

    @Test
    fun verseIndexesInListAndFlowLayoutsMapBothWays() {
        val loaded = listOf(chapter(1, 10), chapter(2, 5))
        assertEquals(16, sequentialListIndexForVerse(loaded, 2, 3, headerItemsBeforeContent = 1))
        // The same index maps back to 2:3, so for a known verse the list-index function and the
        // visible-place function undo each other.
        assertEquals(SequentialVisiblePlace(2, 3), sequentialVisiblePlaceForIndex(loaded, 16, 1))
        // An unknown verse lands on the chapter's leading item, an unknown chapter nowhere.
        assertEquals(12, sequentialListIndexForVerse(loaded, 2, 99))
        assertNull(sequentialListIndexForVerse(loaded, 3, 1))
        assertEquals(4, flowItemIndexForChapter(loaded, 2))
    }

    @Test
    fun aChapterEndIsReportedOnceWhenItsLastVerseScrollsAboveTheTop(): Unit = runBlocking {
        val loaded = listOf(chapter(1, 10), chapter(2, 5))
        val last = sequentialListIndexForVerse(loaded, 1, 10, headerItemsBeforeContent = 1)!!
        val reported = mutableListOf<Pair<Int, Int>>()
        val place = mutableStateOf<SequentialVisiblePlace?>(null)
        val collector = ChapterEndVisibleVerseCollector(
            true, loaded, 1, 10, 1, mutableStateOf(false), { c, v -> reported += c to v }, place
        )
        // The first element of each pair is the first visible list index. While chapter 1's last
        // verse is still that item, nothing is reported. Once the index moves past it, the end of
        // 1:10 is reported exactly once, and a further scroll adds no second report.
        collector.emit(last to 20)
        assertTrue(reported.isEmpty())
        collector.emit(last + 1 to 20)
        collector.emit(last + 2 to 20)
        assertEquals(listOf(1 to 10), reported)
        assertEquals(SequentialVisiblePlace(1, 10), place.value)
    }

    @Test
    fun selectionIsCappedAndNotesNeedOneContiguousRange() {
        var refused = 0
        val full = (1..12).toSet()
        // Adding a 13th verse to a full 12-verse selection calls the refusal callback and returns
        // the set unchanged. Removing a verse still works at the cap.
        assertEquals(full, toggleSelection(full, 13, 12) { refused++ })
        assertEquals(1, refused)
        assertEquals(full - 5, toggleSelection(full, 5, 12) { refused++ })
        // The order of the input doesn't matter. A gap, a duplicate or an empty list gives null.
        assertEquals(3 to 5, contiguousRangeOrNull(listOf(5, 3, 4)))
        assertNull(contiguousRangeOrNull(listOf(3, 5)))
        assertNull(contiguousRangeOrNull(listOf(3, 3, 4)))
        assertNull(contiguousRangeOrNull(emptyList()))
    }

    @Test
    fun highlightColoursAreDistinctAndSelectionAndFocusOutrankThem() {
        val keys = listOf("yellow", "green", "blue", "pink", "purple")
        // The five known keys map to five distinct colours, and an unknown key maps to null.
        assertEquals(5, keys.mapNotNull { highlightBaseColor(it) }.toSet().size)
        assertNull(highlightBaseColor("orange"))
        val scheme = lightColorScheme()
        val green = listOf(HighlightEntity("h", "kjv", "JHN", 3, 15, 17, "green", 0, 0))
        // The flag combinations expect the plain highlight tint, then primary at 0.14 and
        // secondaryContainer at 0.22, so both outrank the green highlight. Verse 18 lies outside
        // 15..17 and gets no tint, while the range's first verse, 15, does.
        assertEquals(highlightBaseColor("green")!!.copy(alpha = 0.18f), verseBackgroundWithEntryFocus(16, false, false, 0f, green, scheme))
        assertEquals(scheme.primary.copy(alpha = 0.14f), verseBackgroundWithEntryFocus(16, true, true, 1f, green, scheme))
        assertEquals(scheme.secondaryContainer.copy(alpha = 0.22f), verseBackgroundWithEntryFocus(16, false, true, 1f, green, scheme))
        assertEquals(Color.Transparent, verseBackgroundWithEntryFocus(18, false, false, 0f, green, scheme))
        assertNotEquals(Color.Transparent, verseBackgroundWithEntryFocus(15, false, false, 0f, green, scheme))
    }

    @Test
    fun flowTextOffsetsMapToTheVerseThatStartsBeforeThem() {
        // Each verse's annotation covers its number and words. "1 In the beginning " fills offsets
        // 0 to 18, so offset 5 falls in verse 1.
        val text = buildAnnotatedString {
            listOf(1 to "In the beginning ", 2 to "was the word ").forEach { (verse, words) ->
                pushStringAnnotation("verse", verse.toString())
                append("$verse $words")
                pop()
            }
        }
        assertEquals(1, resolveFlowVerseForTopCharOffset(text, 5))
        assertEquals(2, resolveFlowVerseForTopCharOffset(text, text.indexOf("word")))
        // An offset past the end of the text resolves to the last verse.
        assertEquals(2, resolveFlowVerseForTopCharOffset(text, 10_000))
    }
}
