/*
 * Renders one chapter as a vertically scrolling list in two layouts: a flowing layout where the
 * whole chapter is one list item, and a list layout where each verse is its own tappable row. Both
 * layouts build the same sequence: an optional plan progress line, the chapter intro, the verse
 * content, an optional chapter navigation footer and a closing spacer. The caller owns the
 * LazyListState, the selection set and the highlights, and gets each tapped verse number back
 * through onVerseTapped.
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
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleVerse
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.user.HighlightEntity
import com.valneren.app.ui.tokens.AppDimens
import com.valneren.app.ui.tokens.AppSpacing

/**
 * Flow layout, which takes its text styling from ReaderSettings inside FlowChapterText. The list
 * holds at most five items, and every verse sits in the single text item.
 */
@Composable
internal fun ReaderFlowChapterContent(
    listState: LazyListState,
    book: BibleBook,
    chapter: Int,
    sectionHeading: String?,
    verses: List<BibleVerse>,
    settings: ReaderSettings,
    highlights: List<HighlightEntity>,
    selection: Set<Int>,
    planContext: PlanReaderContext?,
    showChapterNavFooter: Boolean,
    canGoPrev: Boolean,
    canGoNext: Boolean,
    prevLabel: String,
    nextLabel: String,
    endLabel: String,
    onPrevChapter: () -> Unit,
    onNextChapter: () -> Unit,
    onVerseTapped: (Int) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(horizontal = AppSpacing.L, vertical = AppSpacing.S),
    ) {
        // The plan line appears only when planContext is non-null, so it shifts every later item
        // index by one; code that scrolls listState by index has to allow for this.
        planContext?.let { planCtx ->
            item {
                PlanProgressLine(planCtx = planCtx)
            }
        }
        item {
            ReaderChapterIntro(
                bookName = book.name,
                chapterNumber = chapter,
                sectionHeading = sectionHeading,
            )
        }
        item {
            // Arguments are passed by position, so their order must match FlowChapterText's
            // parameter order.
            FlowChapterText(
                verses,
                settings,
                highlights,
                selection,
                null,
                0f,
                onVerseTapped,
            )
        }
        // When the footer is shown, the enable flags and labels are passed through unchanged, and
        // the footer itself decides what each one does.
        if (showChapterNavFooter) {
            item {
                ReaderChapterNavFooter(
                    canGoPrev = canGoPrev,
                    canGoNext = canGoNext,
                    onPrev = onPrevChapter,
                    onNext = onNextChapter,
                    prevLabel = prevLabel,
                    nextLabel = nextLabel,
                    endLabel = endLabel,
                )
            }
        }
        // Adds S of space after the last item, on top of the S bottom content padding.
        item { Spacer(Modifier.height(AppSpacing.S)) }
    }
}

/**
 * List layout, where the caller supplies styling directly as TextStyle, SpanStyle and ColorScheme
 * instead of ReaderSettings. Each verse becomes its own lazy item.
 */
@Composable
internal fun ReaderListChapterContent(
    listState: LazyListState,
    book: BibleBook,
    chapter: Int,
    sectionHeading: String?,
    verses: List<BibleVerse>,
    verseStyle: TextStyle,
    verseNumberStyle: SpanStyle,
    showVerseNumbers: Boolean,
    scheme: ColorScheme,
    highlights: List<HighlightEntity>,
    selection: Set<Int>,
    planContext: PlanReaderContext?,
    showChapterNavFooter: Boolean,
    canGoPrev: Boolean,
    canGoNext: Boolean,
    prevLabel: String,
    nextLabel: String,
    endLabel: String,
    onPrevChapter: () -> Unit,
    onNextChapter: () -> Unit,
    onVerseTapped: (Int) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(horizontal = AppSpacing.L, vertical = AppSpacing.S),
    ) {
        planContext?.let { planCtx ->
            item { PlanProgressLine(planCtx = planCtx) }
        }
        item {
            ReaderChapterIntro(
                bookName = book.name,
                chapterNumber = chapter,
                sectionHeading = sectionHeading,
            )
        }
        // Verses are identified by their position in the list, so each row's remembered animation
        // state follows its index.
        items(verses) { verse ->
            val selected = verse.number in selection
            // verseBackground picks the target color from the selection state and the highlights,
            // and the animation fades to it when either one changes.
            val verseBg by animateColorAsState(
                targetValue = verseBackground(verse.number, selected, highlights, scheme),
                label = "verseBg",
            )
            val line = buildAnnotatedString {
                // When shown, the number and one trailing space come before the text, so verse 12
                // starts with "12 ".
                if (showVerseNumbers) {
                    withStyle(verseNumberStyle) { append("${verse.number} ") }
                }
                append(verse.text)
            }
            // Modifier order matters here. Background comes before clickable so the tap ripple
            // draws over the row color, heightIn keeps every row at least the minimum touch
            // height, and padding comes last so it falls inside the tappable area.
            Text(
                text = line,
                style = verseStyle,
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = AppDimens.TouchTargetMin)
                    .background(verseBg)
                    .clickable(role = Role.Button) { onVerseTapped(verse.number) }
                    .padding(vertical = 6.dp),
            )
        }
        // This footer matches the one in the flow layout.
        if (showChapterNavFooter) {
            item {
                ReaderChapterNavFooter(
                    canGoPrev = canGoPrev,
                    canGoNext = canGoNext,
                    onPrev = onPrevChapter,
                    onNext = onNextChapter,
                    prevLabel = prevLabel,
                    nextLabel = nextLabel,
                    endLabel = endLabel,
                )
            }
        }
        // This spacer matches the one in the flow layout.
        item { Spacer(Modifier.height(AppSpacing.S)) }
    }
}
