/*
 * Shows a modal bottom sheet of Bible books for the reader to jump to. When planSteps is given,
 * the list narrows to the books those steps name, the title switches to the day's books, and the
 * testament chips are hidden. Otherwise the chip row sets a locally remembered testament filter
 * that narrows the list. Tapping a book reports it through onBookSelected and then calls
 * onDismiss, so the caller never has to close the sheet itself.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valneren.app.R
import com.valneren.app.data.BibleBook
import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.ui.TestamentFilter
import com.valneren.app.ui.bookOrderIndexRangeOrNull
import com.valneren.app.ui.tokens.AppDimens
import com.valneren.app.ui.tokens.AppSpacing

/**
 * Keeps books whose orderIndex falls in the range that bookOrderIndexRangeOrNull gives for the
 * filter. A null range returns the input list unchanged. Input order is kept in both cases.
 */
private fun filterBooks(books: List<BibleBook>, filter: TestamentFilter): List<BibleBook> {
    val range = bookOrderIndexRangeOrNull(filter) ?: return books
    return books.filter { it.orderIndex in range }
}

@Composable
fun ReaderBookPickerSheet(
    books: List<BibleBook>,
    currentBookCode: String,
    onBookSelected: (BibleBook) -> Unit,
    onDismiss: () -> Unit,
    planSteps: List<PlanChapterRef>? = null,
) {
    // Remembered across recompositions and starts at All. With plan steps the chip row is hidden,
    // so the filter stays at All for as long as the sheet is shown.
    var testamentFilter by remember { mutableStateOf(TestamentFilter.All) }
    // Collapses steps to distinct book codes. For example, steps for chapters 1 and 2 of one book
    // give a single code, so that book is listed once. A null planSteps gives null and disables
    // this narrowing, but an empty list gives an empty set and so no books at all.
    val planCodes = planSteps?.map { it.bookCode }?.toSet()
    // Books are kept in the order of the books list, not in the order of the plan steps.
    val visiblePickerBooks = if (planCodes != null) {
        books.filter { it.code in planCodes }
    } else {
        books
    }
    // The plan narrowing is applied first and the testament filter after it.
    val filteredByTestament = filterBooks(visiblePickerBooks, testamentFilter)

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.L)
                .padding(bottom = AppSpacing.XL),
        ) {
            // The title depends only on whether planSteps is non-null, even if that list is empty.
            Text(
                text = if (planSteps != null) stringResource(R.string.reader_day_books) else stringResource(R.string.reader_book_picker_title),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(bottom = AppSpacing.M),
            )
            // The chip row appears only without plan steps.
            when {
                planSteps != null -> Unit
                else -> TestamentFilterRow(
                    selected = testamentFilter,
                    onSelected = { testamentFilter = it },
                )
            }
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(vertical = AppSpacing.S),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Items are addressed by position with no key, so the rows follow
                // filteredByTestament as it is recomputed.
                items(filteredByTestament.size) { index ->
                    val book = filteredByTestament[index]
                    // The current book is marked only by its headline colour. It stays clickable
                    // and still reports a selection.
                    val isCurrent = book.code == currentBookCode
                    ListItem(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The selection is reported before the dismiss, so the caller gets
                                // the book before the sheet is asked to close.
                                onBookSelected(book)
                                onDismiss()
                            },
                        headlineContent = {
                            Text(
                                text = book.name,
                                color = if (isCurrent) {
                                    MaterialTheme.colorScheme.primary
                                } else {
                                    MaterialTheme.colorScheme.onSurface
                                },
                            )
                        },
                        trailingContent = {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                contentDescription = null,
                            )
                        },
                    )
                }
            }
        }
    }
}

/**
 * Lays out three chips (Old, New, All) with equal weights so they share the width evenly. Each
 * chip reports its own filter value and is selected only when it matches selected.
 */
@Composable
private fun TestamentFilterRow(
    selected: TestamentFilter,
    onSelected: (TestamentFilter) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = AppSpacing.S),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.M),
    ) {
        TestamentChip(
            modifier = Modifier.weight(1f),
            selected = selected == TestamentFilter.Old,
            onClick = { onSelected(TestamentFilter.Old) },
            text = stringResource(R.string.search_filter_old),
        )
        TestamentChip(
            modifier = Modifier.weight(1f),
            selected = selected == TestamentFilter.New,
            onClick = { onSelected(TestamentFilter.New) },
            text = stringResource(R.string.search_filter_new),
        )
        TestamentChip(
            modifier = Modifier.weight(1f),
            selected = selected == TestamentFilter.All,
            onClick = { onSelected(TestamentFilter.All) },
            text = stringResource(R.string.search_filter_all),
        )
    }
}

/**
 * Wraps FilterChip with a minimum height of AppDimens.TouchTargetMin and a label centred across
 * the chip's full width. A check icon is added only while the chip is selected.
 */
@Composable
private fun TestamentChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    FilterChip(
        modifier = modifier.heightIn(min = AppDimens.TouchTargetMin),
        selected = selected,
        onClick = onClick,
        label = {
            Text(
                text = text,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        },
        leadingIcon = if (selected) {
            {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                )
            }
        } else {
            // Passing null removes the leading icon slot entirely rather than showing an empty
            // one.
            null
        },
    )
}
