/*
 * Shows a list of books under a top bar with back and search actions, and a row of three testament
 * filter chips above it. The screen keeps no state of its own. The selected filter comes from the
 * caller, and tapping a chip only reports the new filter through onFilterChange, so the list
 * changes once the caller passes that value back in. On each composition, filterBooks narrows the
 * books by the order-index range for the filter, and each book left becomes a clickable row that
 * hands that book to onBookClick.
 */
package com.valneren.app.ui.books

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.valneren.app.R
import com.valneren.app.data.BibleBook
import com.valneren.app.ui.TestamentFilter
import com.valneren.app.ui.bookOrderIndexRangeOrNull
import com.valneren.app.ui.components.AppTopBar
import com.valneren.app.ui.tokens.AppDimens
import com.valneren.app.ui.tokens.AppSpacing

@Composable
fun BookListScreen(
    books: List<BibleBook>,
    filter: TestamentFilter,
    onFilterChange: (TestamentFilter) -> Unit,
    onBookClick: (BibleBook) -> Unit,
    onSearchClick: () -> Unit,
    onBack: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        AppTopBar(
            title = stringResource(R.string.tab_books),
            onBack = onBack,
            actions = {
                IconButton(onClick = onSearchClick, content = ComposableSingletonsBookListScreenKt.searchIcon)
            },
        )
        TestamentFilterRow(
            filter = filter,
            onSelected = onFilterChange,
        )
        // This is recomputed on every recomposition because it is not wrapped in remember. It
        // costs one linear pass over books, or none when there is no range.
        val filtered = filterBooks(books, filter)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = AppSpacing.S),
        ) {
            // No key is given to items, so rows are identified by position. After the filter
            // changes, a row slot is reused by index rather than tied to the same book.
            items(filtered) { book ->
                bookListItem(
                    book = book,
                    onBookClick = onBookClick,
                )
            }
        }
    }
}

@Composable
private fun TestamentFilterRow(
    filter: TestamentFilter,
    onSelected: (TestamentFilter) -> Unit,
) {
    // Each chip has weight 1f, so the three share what is left after the two M gaps equally,
    // whatever the length of their labels.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.L, vertical = AppSpacing.S),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.M),
        verticalAlignment = Alignment.Top,
    ) {
        TestamentChip(
            label = stringResource(R.string.search_filter_old),
            selected = filter == TestamentFilter.Old,
            onClick = { onSelected(TestamentFilter.Old) },
            modifier = Modifier.weight(1f),
        )
        TestamentChip(
            label = stringResource(R.string.search_filter_new),
            selected = filter == TestamentFilter.New,
            onClick = { onSelected(TestamentFilter.New) },
            modifier = Modifier.weight(1f),
        )
        TestamentChip(
            label = stringResource(R.string.search_filter_all),
            selected = filter == TestamentFilter.All,
            onClick = { onSelected(TestamentFilter.All) },
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun TestamentChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The chip fills the width its weight gives it and is at least TouchTargetMin tall. Its label
    // Text also fills that width, so the centred text alignment centres the label within the chip.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = {
            Text(
                text = label,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
        },
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = AppDimens.TouchTargetMin),
        leadingIcon = if (selected) {
            { Icon(Icons.Filled.Check, contentDescription = null) }
        } else {
            // Unselected chips get no leading icon, so the check mark appears only on a chip whose
            // filter equals the current value.
            null
        },
    )
}

// One book row: the name, and an arrow that shows it opens the book's chapters.
@Composable
private fun bookListItem(book: BibleBook, onBookClick: (BibleBook) -> Unit) {
    // The clickable is on the ListItem's own modifier, so a tap anywhere on the row opens the
    // book, not only a tap on the arrow.
    ListItem(
        headlineContent = { Text(book.name) },
        trailingContent = ComposableSingletonsBookListScreenKt.openArrowIcon,
        modifier = Modifier.fillMaxWidth().clickable { onBookClick(book) },
    )
}

// Keeps only the books whose order index falls in the filter's range; no range means all books.
private fun filterBooks(books: List<BibleBook>, filter: TestamentFilter): List<BibleBook> =
    bookOrderIndexRangeOrNull(filter)
        ?.let { range -> books.filter { it.orderIndex in range } }
        ?: books
