/*
 * Shows two modal bottom sheets for jumping to a chapter. One lists a single book's chapters, the
 * other lists a reading-plan day's chapter references, which may span several books. Each builds
 * ChapterGridItemUi entries for ReaderChapterGrid and maps a clicked item back to its source
 * through the item's id string. On a resolved click it calls the selection callback first, then
 * onDismiss. formatPlanChapterGridLabel adds a short book-name prefix to labels only when the day
 * covers more than one book.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.valneren.app.R
import com.valneren.app.data.BibleChapter
import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.ui.tokens.AppSpacing

@Composable
fun ReaderChapterPickerSheet(
    chapters: List<BibleChapter>,
    currentChapter: Int,
    onChapterSelected: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppSpacing.L)
                    .padding(bottom = AppSpacing.XL),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.reader_chapter_picker_title),
                modifier = Modifier.padding(bottom = AppSpacing.M),
                style = MaterialTheme.typography.titleLarge,
            )
            // Ids take the form "chapter-N", and the click handler parses N back out of them, so
            // the two formats must change together. For example, chapter 5 gives id "chapter-5"
            // and label "5".
            val items =
                chapters.map { chapter ->
                    ChapterGridItemUi(
                        id = "chapter-${chapter.number}",
                        label = chapter.number.toString(),
                        contentDescription = stringResource(R.string.reader_chapter_label, chapter.number),
                        isSelected = chapter.number == currentChapter,
                    )
                }
            // If an id does not parse to an Int, the click is ignored and the sheet stays open.
            ReaderChapterGrid(
                items = items,
                onClick = { item ->
                    val chapterNumber = item.id.substringAfter("chapter-").toIntOrNull()
                    if (chapterNumber != null) {
                        // The chosen chapter is reported before the sheet is asked to close.
                        onChapterSelected(chapterNumber)
                        onDismiss()
                    }
                },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .heightIn(max = 420.dp)
                        .padding(top = AppSpacing.S),
            )
        }
    }
}

@Composable
fun ReaderChapterPickerSheetPlanMode(
    steps: List<PlanChapterRef>,
    booksByCode: Map<String, String>,
    currentBookCode: String,
    currentChapter: Int,
    onStepSelected: (PlanChapterRef) -> Unit,
    onDismiss: () -> Unit,
) {
    // This is true only when the steps contain at least two distinct book codes. Two chapters of
    // the same book, or an empty list, give false, so the labels show bare chapter numbers.
    val multiBook = steps.map { it.bookCode }.toSet().size > 1
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppSpacing.L)
                    .padding(bottom = AppSpacing.XL),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.reader_day_chapters),
                modifier = Modifier.padding(bottom = AppSpacing.M),
                style = MaterialTheme.typography.titleLarge,
            )
            val items =
                steps.map { ref ->
                    val bookName = booksByCode[ref.bookCode] ?: ref.bookCode
                    // The id joins book code and chapter, as in "GEN:3". An item is selected only
                    // when both the book and the chapter match the current position. Duplicate
                    // steps produce equal ids.
                    ChapterGridItemUi(
                        id = "${ref.bookCode}:${ref.chapter}",
                        label = formatPlanChapterGridLabel(bookName, ref.chapter, multiBook),
                        contentDescription = "${bookName} ${ref.chapter}",
                        isSelected = ref.bookCode == currentBookCode && ref.chapter == currentChapter,
                    )
                }
            // Each step's id is rebuilt and compared with the clicked one, and the first match
            // wins. With duplicate steps, the earlier one is always the one reported.
            ReaderChapterGrid(
                items = items,
                onClick = { item ->
                    val ref = steps.firstOrNull { "${it.bookCode}:${it.chapter}" == item.id }
                    if (ref != null) {
                        onStepSelected(ref)
                        onDismiss()
                    }
                },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .heightIn(max = 420.dp)
                        .padding(top = AppSpacing.S),
            )
        }
    }
}

/**
 * For example, ("Genesis", 3, true) returns "Gen 3", and ("Genesis", 3, false) returns "3".
 */
fun formatPlanChapterGridLabel(
    bookName: String,
    chapter: Int,
    withBookLabel: Boolean,
): String {
    if (!withBookLabel) return chapter.toString()
    val short = abbreviateBookName(bookName)
    return "$short $chapter"
}

// Takes the first three letters of the book name, skipping a leading "от" word.
private fun abbreviateBookName(bookName: String): String {
    // Runs of whitespace split the trimmed name. The filter removes the single empty piece that an
    // empty or all-blank name produces.
    val words = bookName.trim().split(Regex("""\s+""")).filter { it.isNotBlank() }
    // This branch returns up to three characters of the untrimmed input, so a name of only spaces
    // comes back as spaces.
    if (words.isEmpty()) return bookName.take(3)
    // The skip needs a second word to exist, so a name that is just "от" returns "от" itself. The
    // comparison ignores case.
    val first = if (words.size > 1 && words.first().equals("от", ignoreCase = true)) words[1] else words.first()
    // A word shorter than three characters is returned whole.
    return first.take(3)
}
