/*
 * Renders the full day list of a reading plan from a ready-made PlanDayListUiState, and sends
 * every user action back through callbacks instead of changing state itself. PlanDayListScreen
 * stacks a top bar, a header card and a scrolling list. The header card holds the plan title, two
 * chips that switch the focus mode and an optional catch-up button. The list draws one DayRow per
 * item, and each DayRow gets the current focus mode so it can word its focus-day label to match.
 */
package com.valneren.app.ui.plans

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
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.valneren.app.R
import com.valneren.app.data.plans.PlanFocusMode
import com.valneren.app.ui.components.AppCard
import com.valneren.app.ui.components.AppSecondaryButton
import com.valneren.app.ui.components.AppTopBar
import com.valneren.app.ui.tokens.AppSpacing

@Composable
fun PlanDayListScreen(
    state: PlanDayListUiState,
    onBack: () -> Unit,
    onDayOpen: (Int) -> Unit,
    onFocusModeChange: (PlanFocusMode) -> Unit,
    onCatchUp: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        AppTopBar(stringResource(R.string.plans_all_days), onBack)
        AppCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.L, vertical = AppSpacing.M),
            contentPadding = PaddingValues(AppSpacing.L),
        ) {
            Text(state.title, style = MaterialTheme.typography.titleMedium)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppSpacing.S),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.S),
            ) {
                // The chips do not hold their own selection. A tap only reports the chosen mode,
                // and the highlight moves only when a new state with that focusMode comes back
                // from the caller.
                FilterChip(
                    selected = state.focusMode == PlanFocusMode.Calendar,
                    onClick = { onFocusModeChange(PlanFocusMode.Calendar) },
                    label = { Text(stringResource(R.string.plans_focus_calendar)) },
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        labelColor = MaterialTheme.colorScheme.onSurface,
                        selectedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        selectedLabelColor = MaterialTheme.colorScheme.onSecondaryContainer,
                    ),
                )
                // This chip is selected whenever the mode is not Calendar. The when in DayRow
                // covers only Calendar and Progress as an expression, so exactly one of the two
                // chips shows as selected at any time.
                FilterChip(
                    selected = state.focusMode != PlanFocusMode.Calendar,
                    onClick = { onFocusModeChange(PlanFocusMode.Progress) },
                    label = { Text(stringResource(R.string.plans_focus_progress)) },
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        labelColor = MaterialTheme.colorScheme.onSurface,
                        selectedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        selectedLabelColor = MaterialTheme.colorScheme.onSecondaryContainer,
                    ),
                )
            }
            // The button is hidden entirely, not just disabled, while canCatchUp is false.
            if (state.canCatchUp) {
                AppSecondaryButton(
                    text = stringResource(R.string.plans_catch_up),
                    onClick = onCatchUp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AppSpacing.S),
                )
            }
        }
        // weight(1f) gives the list only the height left under the top bar and the header card.
        // The header stays in place and only the days scroll.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = AppSpacing.L, vertical = AppSpacing.M),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.S),
        ) {
            // The click passes the item's own dayIndex, not its position in this list, so the
            // caller gets the plan's day number even if items are filtered or reordered.
            items(state.items) { item ->
                DayRow(
                    item = item,
                    focusMode = state.focusMode,
                    onOpen = { onDayOpen(item.dayIndex) },
                )
            }
        }
    }
}

@Composable
private fun DayRow(
    item: PlanDayListItemUiModel,
    focusMode: PlanFocusMode,
    onOpen: () -> Unit,
) {
    val marker = if (item.isCompleted) "✓" else "○"
    // Only the focus day gets a suffix, and its wording follows the mode: the Calendar mode uses
    // the "today" string and the Progress mode uses the "current" string. Every other day appends
    // an empty string, so its label shows unchanged.
    val focusSuffix = if (item.isFocusDay) {
        when (focusMode) {
            PlanFocusMode.Calendar -> stringResource(R.string.plans_focus_today_suffix)
            PlanFocusMode.Progress -> stringResource(R.string.plans_focus_current_suffix)
        }
    } else {
        ""
    }
    // A count of zero or less shows the no-reading text instead of a count. For example,
    // chaptersCount 3 formats plans_chapters_count with 3, while 0 or -1 shows plans_no_reading.
    val summary = if (item.chaptersCount <= 0) {
        stringResource(R.string.plans_no_reading)
    } else {
        stringResource(R.string.plans_chapters_count, item.chaptersCount)
    }
    // The clickable modifier sits on the whole card, so a tap anywhere on the row opens the day.
    AppCard(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen),
        contentPadding = PaddingValues(AppSpacing.L),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.M),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(marker, style = MaterialTheme.typography.titleMedium)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.XS),
            ) {
                Text(
                    item.label + focusSuffix,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = summary,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
