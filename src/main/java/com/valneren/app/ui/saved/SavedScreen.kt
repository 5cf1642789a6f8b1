/*
 * Renders a saved-items screen entirely from a SavedUiState and reports every user action through
 * callbacks, keeping no state of its own. SavedScreen stacks a top bar, a tab row, a filter field,
 * a sort row and a lazy list. Tab, sort and query changes are passed up as they are, so nothing on
 * screen changes until the caller supplies a new state. SortRow splits its width between two
 * SortChip calls, each a FilterChip that shows a check icon only while selected.
 */
package com.valneren.app.ui.saved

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
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import com.valneren.app.R
import com.valneren.app.ui.components.AppTopBar
import com.valneren.app.ui.tokens.AppDimens
import com.valneren.app.ui.tokens.AppSpacing

@Composable
fun SavedScreen(
    state: SavedUiState,
    onBack: () -> Unit,
    onOpen: (SavedItemUiModel) -> Unit,
    onDelete: (SavedItemUiModel) -> Unit,
    onTabSelected: (SavedTab) -> Unit,
    onSortSelected: (SavedSort) -> Unit,
    onQueryChange: (String) -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        AppTopBar(
            title = stringResource(R.string.saved_title),
            onBack = onBack,
        )
        // The indicator position uses the enum ordinal, which matches the drawn tab because tabs
        // are laid out in SavedTab.entries order; drawing them in another order would misplace the
        // indicator.
        PrimaryTabRow(selectedTabIndex = state.tab.ordinal) {
            SavedTab.entries.forEach { tab ->
                Tab(
                    selected = tab == state.tab,
                    onClick = { onTabSelected(tab) },
                    text = { Text(stringResource(tab.titleResId)) },
                )
            }
        }
        // The field always shows state.query, so typed text appears only after the caller feeds
        // the new query back through state; if it doesn't, keystrokes are lost.
        OutlinedTextField(
            value = state.query,
            onValueChange = onQueryChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.L, vertical = AppSpacing.M),
            label = { Text(stringResource(R.string.saved_filter_label)) },
            singleLine = true,
        )
        SortRow(sort = state.sort, onSortSelected = onSortSelected)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = AppSpacing.L, vertical = AppSpacing.S),
        ) {
            // An empty list shows one message item instead of rows; the same message appears
            // whether nothing is saved or the query matches nothing.
            if (state.items.isEmpty()) {
                item {
                    Text(text = stringResource(R.string.saved_empty_title))
                }
            } else {
                // Each row's lambdas capture that row's own item, so open and delete act on the
                // model that was tapped.
                items(state.items) { item ->
                    SavedItemRow(
                        item = item,
                        onOpen = { onOpen(item) },
                        onDelete = { onDelete(item) },
                    )
                }
            }
        }
    }
}

@Composable
private fun SortRow(
    sort: SavedSort,
    onSortSelected: (SavedSort) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.L),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.M),
        verticalAlignment = Alignment.Top,
    ) {
        // Both chips take weight 1f, so each gets half of the row width left after the M spacing
        // between them.
        SortChip(
            text = stringResource(SavedSort.Recent.titleResId),
            selected = sort == SavedSort.Recent,
            onClick = { onSortSelected(SavedSort.Recent) },
            modifier = Modifier.weight(1f),
        )
        SortChip(
            text = stringResource(SavedSort.Book.titleResId),
            selected = sort == SavedSort.Book,
            onClick = { onSortSelected(SavedSort.Book) },
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun SortChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The label fills the chip and is cut to one line with an ellipsis, so a long sort name cannot
    // widen or heighten the chip beyond the minimum touch height.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = {
            Text(
                text = text,
                modifier = Modifier.fillMaxWidth(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
            )
        },
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = AppDimens.TouchTargetMin),
        leadingIcon = if (selected) {
            { Icon(Icons.Outlined.Check, null) }
        } else {
            // An unselected chip shows only its label. The selected chip's check icon has a null
            // content description, so accessibility services announce nothing beyond the label.
            null
        },
    )
}
