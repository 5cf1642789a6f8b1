/*
 * Renders a chapter's verses as one continuous run of tappable text and turns a tap back into a
 * verse number. Each verse adds an optional superscript number, then its text, then a two-space
 * gap unless it is the last verse. One string annotation and an optional background span cover
 * that whole range. The annotated string is remembered against its inputs, and the tap handler
 * reads annotations from that same instance.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.valneren.app.data.BibleVerse
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.user.HighlightEntity

/** Annotation tag marking a span as a tappable verse; its item is the verse number. */
const val FLOW_TAG_VERSE = "verse"

/**
 * Continuous-prose rendering of a chapter's verses: each verse's [BibleVerse.text] is emitted
 * verbatim, separated by a small fixed gap, with a tappable `verse` annotation spanning the
 * verse's entire range (number + body + gap) so a tap anywhere inside a verse reports it through
 * [onVerseClick].
 *
 * Selection/highlight/entry-focus fill from [verseBackgroundWithEntryFocus] is applied as a
 * [SpanStyle.background] over that same range.
 */
@Composable
fun FlowChapterText(
    verses: List<BibleVerse>,
    settings: ReaderSettings,
    highlights: List<HighlightEntity>,
    selection: Set<Int>,
    entryFocus: ReaderEntryFocus?,
    entryFocusAlpha: Float,
    onVerseClick: (verse: Int) -> Unit,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val fontSize = settings.fontSizeSp.sp
    // For example, a font size of 18 and a multiplier of 1.5 give a line height of 27.sp.
    val lineHeight = (settings.fontSizeSp * settings.lineHeightMultiplier).sp
    val colorScheme = MaterialTheme.colorScheme

    val numberColor = colorScheme.onSurfaceVariant
    // Verse numbers use 70% of the body size, so a body size of 18 gives 12.6.sp.
    val numberSizeSp = (settings.fontSizeSp * 0.7f).sp

    val baseStyle = MaterialTheme.typography.bodyLarge.copy(
        color = colorScheme.onSurface,
        fontSize = fontSize,
        fontFamily = FontFamily.Serif,
        textAlign = TextAlign.Start,
        lineHeight = lineHeight,
    )

    val showVerseNumbers = settings.showVerseNumbers
    // Every value the builder reads is a key here, so any change to selection, highlights, focus
    // or colours rebuilds the string.
    val annotated = remember(
        verses, showVerseNumbers, highlights, selection, numberColor, numberSizeSp, colorScheme, entryFocus, entryFocusAlpha,
    ) {
        buildAnnotatedString {
            verses.forEachIndexed { index, verse ->
                val verseStart = length
                if (settings.showVerseNumbers) {
                    val numberStart = length
                    // The trailing space is inside the superscript span, so it also takes the
                    // smaller size.
                    append("${verse.number} ")
                    addStyle(
                        SpanStyle(
                            color = numberColor,
                            fontSize = numberSizeSp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.SansSerif,
                            baselineShift = BaselineShift.Superscript,
                        ),
                        numberStart,
                        length,
                    )
                }
                append(verse.text)
                // A tap on the gap reports the verse before it, because the gap falls inside that
                // verse's range.
                if (index != verses.lastIndex) {
                    append("  ")
                }
                val verseEnd = length
                // Example with numbers shown: verse 3 with text "abc" starting at offset 10 gives
                // "3 " at 10–12, "abc" at 12–15 and the gap at 15–17, so the annotation covers
                // 10–17.
                addStringAnnotation(FLOW_TAG_VERSE, verse.number.toString(), verseStart, verseEnd)
                val background = verseBackgroundWithEntryFocus(
                    verseNumber = verse.number,
                    selected = verse.number in selection,
                    isEntryFocused = entryFocus?.verse == verse.number,
                    entryFocusAlpha = entryFocusAlpha,
                    highlights = highlights,
                    scheme = colorScheme,
                )
                // A fully transparent result adds no span.
                if (background.alpha > 0f) {
                    addStyle(SpanStyle(background = background), verseStart, verseEnd)
                }
            }
        }
    }

    // A tap queries annotations at the tapped offset, takes the first match and parses its item.
    // If there is no match or the item does not parse, the tap is ignored.
    ClickableText(
        text = annotated,
        modifier = modifier.fillMaxWidth(),
        style = baseStyle,
        onTextLayout = onTextLayout,
        onClick = { offset ->
            annotated.getStringAnnotations(FLOW_TAG_VERSE, offset, offset)
                .firstOrNull()
                ?.item
                ?.toIntOrNull()
                ?.let(onVerseClick)
        },
    )
}
