/*
 * Draws the reader's chapter navigation in two places: icon actions for a top bar and a footer
 * with previous and next buttons. Both take the enabled flags and click callbacks from the caller
 * and keep no state of their own. Text comes from string resources unless the footer is given
 * labels.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.valneren.app.R

/**
 * Emits three icon buttons with no container of its own, so the caller's scope lays them out, for
 * example a top bar's action row, in the order previous, next, settings.
 */
@Composable
fun ReaderTopBarActions(
    canGoPrev: Boolean,
    canGoNext: Boolean,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    // These strings become the icons' content descriptions, which are the only text screen readers
    // get for these buttons.
    val prevDescription = stringResource(R.string.reader_previous_chapter)
    val nextDescription = stringResource(R.string.reader_next_chapter)
    val settingsDescription = stringResource(R.string.reader_settings_title)
    IconButton(onClick = onPrev, enabled = canGoPrev) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            contentDescription = prevDescription,
        )
    }
    IconButton(onClick = onNext, enabled = canGoNext) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = nextDescription,
        )
    }
    // No enabled flag is passed, so settings stays clickable even when both chapter arrows are
    // disabled.
    IconButton(onClick = onOpenSettings) {
        Icon(
            imageVector = Icons.Default.TextFields,
            contentDescription = settingsDescription,
        )
    }
}

@Composable
fun ReaderChapterNavFooter(
    canGoPrev: Boolean,
    canGoNext: Boolean,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    prevLabel: String? = null,
    nextLabel: String? = null,
    endLabel: String? = null,
    modifier: Modifier = Modifier,
) {
    // A null label falls back to the resource string, so callers override only the labels they
    // need.
    val prev = prevLabel ?: stringResource(R.string.reader_previous)
    val next = nextLabel ?: stringResource(R.string.reader_next)
    val end = endLabel ?: stringResource(R.string.reader_end_of_book)
    // The caller's modifier goes on this Row alone. The end-of-book text below does not get it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Both buttons take weight 1f, so they split the width left after the 12dp gap. At 312dp
        // wide, each button is 150dp.
        OutlinedButton(
            onClick = onPrev,
            modifier = Modifier.weight(1f),
            enabled = canGoPrev,
        ) { Text(text = prev) }
        Button(
            onClick = onNext,
            modifier = Modifier.weight(1f),
            enabled = canGoNext,
        ) { Text(text = next) }
    }
    // Shown below the buttons once the last chapter is reached
    if (!canGoNext) {
        // This text is a sibling emitted after the Row, so the parent layout decides where it
        // sits.
        Text(
            text = end,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
