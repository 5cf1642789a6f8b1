/*
 * Draws a stateless Bible search screen with a query field, testament filter chips, find and clear
 * buttons, a loading bar, an error line and one scrolling list. The query, results, filter and
 * error all come in as parameters, and user actions go out through callbacks, so the caller owns
 * and updates the state. The list picks its content from four inputs: whether the query is blank,
 * the error, the loading flag and the results. Each hit's snippet is parsed for markers, and the
 * matched ranges are drawn in bold.
 */
package com.valneren.app.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight

import com.valneren.app.R
import com.valneren.app.data.BibleSearchResult
import com.valneren.app.data.search.SnippetMarkerParser
import com.valneren.app.ui.TestamentFilter
import com.valneren.app.ui.components.AppTopBar
import com.valneren.app.ui.components.EmptyStateCard
import com.valneren.app.ui.tokens.AppSpacing

@Composable
fun BibleSearchScreen(
    query: String,
    results: List<BibleSearchResult>,
    isLoading: Boolean,
    testamentFilter: TestamentFilter,
    recentQueries: List<String>,
    error: String?,
    onBack: () -> Unit,
    onQueryChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onTestamentFilterChange: (TestamentFilter) -> Unit,
    onResultClick: (BibleSearchResult) -> Unit
) {
    // The controller is nullable, so the clear button hides the keyboard through a null-safe call
    // and does nothing to it when there is none.
    val keyboard = LocalSoftwareKeyboardController.current
    // Only the resource ids are remembered; the strings are looked up again on each composition,
    // so they follow the current configuration.
    val exampleQueryIds = remember {
        listOf(
            R.string.search_example_reference,
            R.string.search_example_grace,
            R.string.search_example_faith,
            R.string.search_example_love
        )
    }
    val exampleQueries = exampleQueryIds.map { stringResource(it) }
    // isBlank treats a query of only spaces as empty, so such a query still shows the start prompt
    // and the suggestions.
    val isQueryEmpty = query.isBlank()
    Column(modifier = Modifier.fillMaxSize()) {
        AppTopBar(title = stringResource(R.string.search_title), onBack = onBack)

        // Each edit goes straight to onQueryChange; the field shows only what the caller passes
        // back as query.
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.L, vertical = AppSpacing.S),
            label = ComposableSingletons.searchFieldLabel,
            singleLine = true
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.L, vertical = AppSpacing.XS),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.S)
        ) {
            // A chip is selected only when the filter equals its value. Clicking reports that
            // value even if it is already selected.
            FilterChip(
                selected = testamentFilter == TestamentFilter.Old,
                onClick = { onTestamentFilterChange(TestamentFilter.Old) },
                label = ComposableSingletons.searchFilterOld,
                colors = FilterChipDefaults.filterChipColors()
            )
            FilterChip(
                selected = testamentFilter == TestamentFilter.New,
                onClick = { onTestamentFilterChange(TestamentFilter.New) },
                label = ComposableSingletons.searchFilterNew,
                colors = FilterChipDefaults.filterChipColors()
            )
            FilterChip(
                selected = testamentFilter == TestamentFilter.All,
                onClick = { onTestamentFilterChange(TestamentFilter.All) },
                label = ComposableSingletons.searchFilterAll,
                colors = FilterChipDefaults.filterChipColors()
            )
        }

        Row(
            modifier = Modifier
                .padding(horizontal = AppSpacing.L, vertical = AppSpacing.XS),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.S)
        ) {
            // Find only calls onSubmit, since the caller already holds the current query through
            // onQueryChange.
            Button(onClick = onSubmit, content = ComposableSingletons.searchActionFind)
            // Clear hides the keyboard, then empties the query without submitting. The shown
            // results stay until the caller changes them.
            TextButton(
                onClick = {
                    keyboard?.hide()
                    onQueryChange("")
                },
                content = ComposableSingletons.commonClear,
            )
        }

        // The bar sits above the list and does not hide it, so earlier results stay visible while
        // loading.
        if (isLoading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }

        error?.let {
            Text(
                text = it,
                modifier = Modifier.padding(horizontal = AppSpacing.L, vertical = AppSpacing.XS),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.error
            )
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = AppSpacing.L, vertical = AppSpacing.S)
        ) {
            // The empty-state card shows only when there is no error, no results and no loading.
            // For example, "grace" with an empty result list and loading false gives the not-found
            // card, while a blank query gives the start card.
            if (error == null && results.isEmpty() && !isLoading) {
                item {
                    EmptyStateCard(
                        title = if (isQueryEmpty) stringResource(R.string.search_empty_start_title) else stringResource(R.string.search_empty_not_found_title),
                        subtitle = if (isQueryEmpty) stringResource(R.string.search_empty_start_subtitle) else stringResource(R.string.search_empty_not_found_subtitle),
                        modifier = Modifier.padding(vertical = AppSpacing.S)
                    )
                }
            }
            // Recent queries show only for a blank query with no error, including while loading. A
            // tap sets the query before calling onSubmit, so the query is updated before the
            // search is requested.
            if (isQueryEmpty && recentQueries.isNotEmpty() && error == null) {
                item(content = ComposableSingletons.recentQueriesTitle)
                items(recentQueries) { recent ->
                    RecentQueryItem(
                        title = recent,
                        onClick = {
                            onQueryChange(recent)
                            onSubmit()
                        }
                    )
                }
            }
            // Example queries follow the same rule without needing any recent history, and they
            // use the same row and tap behaviour.
            if (isQueryEmpty && error == null) {
                item(content = ComposableSingletons.examplesTitle)
                items(exampleQueries) { example ->
                    RecentQueryItem(
                        title = example,
                        onClick = {
                            onQueryChange(example)
                            onSubmit()
                        }
                    )
                }
            }
            // Hits are always appended last, so a blank query with leftover results shows the
            // suggestions above them.
            items(results) { item ->
                BibleSearchResultItem(item = item, onClick = { onResultClick(item) })
            }
        }
    }
}

@Composable
private fun RecentQueryItem(title: String, onClick: () -> Unit) {
    // The whole row is clickable, not only the text.
    ListItem(
        headlineContent = { Text(title) },
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
    )
}

/** One hit: "Book chapter:verse" and the snippet with the matched words in bold. */
@Composable
private fun BibleSearchResultItem(item: BibleSearchResult, onClick: () -> Unit) {
    // The parser gives the marker-free text and inclusive ranges, so each range's end gets one
    // added for addStyle's exclusive end. For example, range 4..8 becomes a style from 4 up to 9,
    // which bolds five characters.
    val snippet = SnippetMarkerParser.parse(item.snippet)
    val text = buildAnnotatedString {
        append(snippet.text)
        snippet.highlightRanges.forEach { range ->
            addStyle(SpanStyle(fontWeight = FontWeight.Bold), range.first, range.last + 1)
        }
    }
    // The headline is built from the result's fields, not from the snippet.
    ListItem(
        headlineContent = { Text("${item.bookName} ${item.chapter}:${item.verse}") },
        supportingContent = { Text(text) },
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
    )
}
