/*
 * Renders the reader as one lazy column: an optional plan progress line, then, for each loaded
 * chapter, an intro, its verse rows and a spacer, followed by a one-dp keyed item, an optional
 * chapter navigation footer and bottom padding. Each verse row gets its background from selection,
 * entry focus and that chapter's highlights, animates colour changes, and builds its text with an
 * optional styled verse-number prefix. Taps go back out through onVerseTapped with the chapter and
 * verse number.
 */
package com.valneren.app.ui.reader

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleVerse
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.user.HighlightEntity
import com.valneren.app.ui.tokens.AppDimens
import com.valneren.app.ui.tokens.AppSpacing

/**
 * Single scrolling column of verses across the loaded chapters: each loaded chapter
 * renders an intro block, its verses, and a spacer.
 */
@Suppress("LongParameterList")
@Composable
internal fun ReaderSequentialListContent(
    listState: LazyListState,
    book: BibleBook,
    loadedChapters: List<ReaderLoadedChapter>,
    settings: ReaderSettings,
    verseStyle: TextStyle,
    verseNumberStyle: SpanStyle,
    scheme: ColorScheme,
    highlightsByChapter: Map<Int, List<HighlightEntity>>,
    selectedChapter: Int,
    selection: Set<Int>,
    entryFocus: ReaderEntryFocus?,
    entryFocusAlpha: Float,
    planContext: PlanReaderContext?,
    showNavFooter: Boolean,
    canGoPrev: Boolean,
    canGoNext: Boolean,
    prevLabel: String,
    nextLabel: String,
    endLabel: String,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onVerseTapped: (chapter: Int, verse: Int) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(
            horizontal = AppSpacing.L,
            vertical = AppSpacing.S,
        ),
    ) {
        // The plan line has no key, so it is tracked by position; it comes before every chapter
        // item.
        planContext?.let { plan ->
            item {
                PlanProgressLine(plan)
            }
        }
        // The intro and spacer keys carry only the chapter number, so a chapter listed twice in
        // loadedChapters would repeat keys, which LazyColumn rejects.
        loadedChapters.forEach { loaded ->
            item(key = "intro-${loaded.chapter}") {
                // A chapter with no verse numbered 0 gets a null sectionHeading.
                val introVerse =
                    loaded.verses.find { it.number == 0 }
                ReaderChapterIntro(
                    bookName = book.name,
                    chapterNumber = loaded.chapter,
                    sectionHeading = introVerse?.text,
                )
            }
            // A chapter missing from the map gets an empty list, so none of its rows receive
            // highlight colours.
            val chapterHl =
                highlightsByChapter[loaded.chapter].orEmpty()
            // The key joins chapter, verse number and id, for example "3:16:" plus the id, so the
            // same verse number in two loaded chapters stays distinct.
            items(
                loaded.verses,
                key = { v ->
                    "${loaded.chapter}:${v.number}:${v.id}"
                },
            ) { verse ->
                // Verse 0 is the intro's text, shown above; its empty item keeps the list indexes.
                if (verse.number == 0) return@items
                // With no entry focus this is false, so no row is focused.
                val isEntryFocused = entryFocus?.let {
                    it.chapter == loaded.chapter && it.verse == verse.number
                } ?: false
                // The selection holds bare verse numbers, so it only counts in selectedChapter:
                // with selection {5} and selectedChapter 2, verse 2:5 is selected and 3:5 is not.
                val isSelected =
                    selectedChapter == loaded.chapter &&
                        verse.number in selection
                // Only the focused row gets this extra tag, for example "reader_entry_focus_3_16".
                val focusTag =
                    if (isEntryFocused) {
                        "reader_entry_focus_${loaded.chapter}_${verse.number}"
                    } else {
                        null
                    }
                ReaderVerseRow(
                    chapter = loaded.chapter,
                    verse = verse,
                    verseStyle = verseStyle,
                    verseNumberStyle = verseNumberStyle,
                    showVerseNumbers = settings.showVerseNumbers,
                    scheme = scheme,
                    highlights = chapterHl,
                    selected = isSelected,
                    isEntryFocused = isEntryFocused,
                    entryFocusAlpha = entryFocusAlpha,
                    entryFocusTag = focusTag,
                    onTap = { onVerseTapped(loaded.chapter, verse.number) },
                )
            }
            // The spacer separates each chapter from the next chapter's intro.
            item(key = "spacer-${loaded.chapter}") {
                Spacer(modifier = Modifier.height(AppSpacing.XL))
            }
        }
        // This keyed one-dp item always follows the last chapter's spacer, whether or not the
        // footer is shown.
        item(key = "append-sentinel") {
            Spacer(modifier = Modifier.height(1.dp))
        }
        // The footer sits between the last chapter and the bottom padding.
        if (showNavFooter) {
            item(key = "chapter-nav-footer") {
                ReaderChapterNavFooter(
                    canGoPrev = canGoPrev,
                    canGoNext = canGoNext,
                    onPrev = onPrev,
                    onNext = onNext,
                    prevLabel = prevLabel,
                    nextLabel = nextLabel,
                    endLabel = endLabel,
                )
            }
        }
        // The bottom padding is always the final item, after the footer when there is one.
        item(key = "bottom-padding") {
            Spacer(modifier = Modifier.height(AppSpacing.XXL))
        }
    }
}

@Suppress("LongParameterList")
@Composable
private fun ReaderVerseRow(
    chapter: Int,
    verse: BibleVerse,
    verseStyle: TextStyle,
    verseNumberStyle: SpanStyle,
    showVerseNumbers: Boolean,
    scheme: ColorScheme,
    highlights: List<HighlightEntity>,
    selected: Boolean,
    isEntryFocused: Boolean,
    entryFocusAlpha: Float,
    entryFocusTag: String?,
    onTap: () -> Unit,
) {
    // The target colour is worked out from selection, entry focus with its alpha, and the
    // chapter's highlights matched by verse number.
    val bg =
        verseBackgroundWithEntryFocus(
            verseNumber = verse.number,
            selected = selected,
            isEntryFocused = isEntryFocused,
            entryFocusAlpha = entryFocusAlpha,
            highlights = highlights,
            scheme = scheme,
        )
    // Changes in selection, focus or highlights fade to the new colour instead of switching at
    // once.
    val bgAnimated by animateColorAsState(bg, label = "verseBg")
    val annotated =
        buildAnnotatedString {
            if (showVerseNumbers) {
                // Taking the start before the append limits the style to the number and its space,
                // so verse 16 styles only "16 ".
                val start = length
                append("${verse.number} ")
                addStyle(verseNumberStyle, start, length)
            }
            append(verse.text)
        }
    // Modifier order matters: the minimum height comes before the background, and the background
    // and click area are applied before the padding, so both cover the padded row.
    Text(
        text = annotated,
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = AppDimens.TouchTargetMin)
                .background(bgAnimated)
                .testTag("reader_verse_${chapter}_${verse.number}")
                .then(
                    if (entryFocusTag != null && entryFocusAlpha > 0f) {
                        Modifier.testTag(entryFocusTag)
                    } else {
                        Modifier
                    },
                )
                .clickable(role = Role.Button, onClick = onTap)
                .padding(vertical = 6.dp),
        style = verseStyle,
        textAlign = TextAlign.Start,
    )
}
