/*
 * Renders one day of a reading plan from a PlanDayUiState and hands every user action to
 * caller-supplied callbacks, keeping no state of its own. Below a top bar with back, all-days and
 * details actions come a day label, a status row with at most one primary button, an optional
 * completion prompt, a scrolling list of step cards, and a mark or unmark button fixed at the
 * bottom. Every callback that opens reading or toggles completion receives the state's planId and
 * dayIndex, so the caller can tell which day acted. StepRow draws one step card with a status
 * glyph and a one-based step number.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.valneren.app.R
import com.valneren.app.ui.components.AppCard
import com.valneren.app.ui.components.AppPrimaryButton
import com.valneren.app.ui.components.AppSecondaryButton
import com.valneren.app.ui.components.AppTertiaryButton
import com.valneren.app.ui.components.AppTopBar
import com.valneren.app.ui.tokens.AppSpacing

/**
 * The status row picks its primary button in a fixed order. When continueReading is non-null it
 * always shows Continue. Otherwise it shows Next day only if nextDayIndex is non-null. If neither
 * is set, the row has no button.
 */
@Composable
internal fun PlanDayScreen(
    state: PlanDayUiState,
    onBack: () -> Unit,
    onOpenChapterReading: (planId: String, planDay: Int, bookCode: String, chapter: Int) -> Unit,
    onContinueReading: (planId: String, planDay: Int, bookCode: String, chapter: Int, verse: Int) -> Unit,
    onToggleCompleted: (planId: String, planDay: Int) -> Unit,
    onOpenDetails: () -> Unit,
    onOpenDays: () -> Unit,
    onOpenDay: (dayIndex: Int) -> Unit
) {
    Column(modifier = Modifier.fillMaxSize()) {
        AppTopBar(
            title = state.title,
            onBack = onBack,
            actions = {
                IconButton(onClick = onOpenDays) {
                    Icon(
                        imageVector = Icons.Filled.CalendarMonth,
                        contentDescription = stringResource(R.string.plans_all_days)
                    )
                }
                IconButton(onClick = onOpenDetails) {
                    Icon(
                        imageVector = Icons.Outlined.Info,
                        contentDescription = stringResource(R.string.plans_about)
                    )
                }
            }
        )

        Text(
            text = state.dayLabel,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier
                .padding(horizontal = AppSpacing.L, vertical = AppSpacing.XS)
        )

        // Reading the value once into a local lets the null checks below smart-cast it, and every
        // branch sees the same snapshot of the state.
        val continueReading = state.continueReading
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.L, vertical = AppSpacing.XS),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.XS)
            ) {
                // The completed text wins over the continue label, but the Continue button is
                // chosen separately. A completed day that still has a saved position shows the
                // completed text next to a Continue button.
                if (state.completed) {
                    Text(
                        text = stringResource(R.string.plans_completed_status),
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.SemiBold,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                } else if (continueReading != null) {
                    Text(
                        text = continueReading.label,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            if (continueReading != null) {
                AppPrimaryButton(
                    text = stringResource(R.string.common_continue),
                    onClick = {
                        onContinueReading(
                            state.planId,
                            state.dayIndex,
                            continueReading.bookCode,
                            continueReading.chapter,
                            continueReading.verse
                        )
                    }
                )
            } else {
                // With continueReading null and nextDayIndex null, as on the last day, nothing is
                // drawn here and the left column takes the full width.
                state.nextDayIndex?.let { nextDayIndex ->
                    AppPrimaryButton(
                        text = stringResource(R.string.plans_next_day),
                        onClick = { onOpenDay(nextDayIndex) }
                    )
                }
            }
        }

        // The prompt appears only for an unfinished day with no saved position and at least one
        // step. It calls the same toggle as the bottom button, so in that case two mark buttons
        // show at once.
        if (!state.completed && continueReading == null && state.steps.isNotEmpty()) {
            AppCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppSpacing.L, vertical = AppSpacing.S),
                contentPadding = PaddingValues(AppSpacing.L)
            ) {
                Text(
                    text = stringResource(R.string.reader_reading_done_today),
                    style = MaterialTheme.typography.titleMedium
                )
                AppSecondaryButton(
                    text = stringResource(R.string.plans_mark_completed),
                    onClick = { onToggleCompleted(state.planId, state.dayIndex) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AppSpacing.S)
                )
            }
        }

        // weight(1f) gives the list all the height the other children leave, which keeps the
        // toggle button pinned at the bottom while the steps scroll.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = AppSpacing.L, vertical = AppSpacing.M),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.S)
        ) {
            // A step opens its chapter with only book and chapter, tagged with the plan and day.
            // Continue, by contrast, also passes the saved verse.
            items(state.steps) { step ->
                StepRow(
                    model = step,
                    onOpen = {
                        onOpenChapterReading(
                            state.planId,
                            state.dayIndex,
                            step.bookCode,
                            step.chapter
                        )
                    }
                )
            }
        }

        // Both variants of the toggle button share this modifier, so switching between them does
        // not move or resize the button.
        val markModifier = Modifier
            .fillMaxWidth()
            .padding(AppSpacing.L)

        // Both branches pass the same callback with the same arguments, and the caller decides the
        // new value. Only the label and the button style depend on state.completed.
        if (state.completed) {
            AppTertiaryButton(
                text = stringResource(R.string.plans_unmark_completed),
                onClick = { onToggleCompleted(state.planId, state.dayIndex) },
                modifier = markModifier
            )
        } else {
            AppSecondaryButton(
                text = stringResource(R.string.plans_mark_completed),
                onClick = { onToggleCompleted(state.planId, state.dayIndex) },
                modifier = markModifier
            )
        }
    }
}

@Composable
private fun StepRow(
    model: PlanDayStepUiModel,
    onOpen: () -> Unit
) {
    // The when is used as a value with no else branch, so it compiles only while it covers every
    // PlanDayStepStatus. Adding a status needs a glyph here.
    val prefix = when (model.status) {
        PlanDayStepStatus.Done -> "✓"
        PlanDayStepStatus.Current -> "•"
        PlanDayStepStatus.Todo -> "○"
    }

    // The whole card is the click target, so a tap anywhere on the glyph, title or number opens
    // the step.
    AppCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen),
        contentPadding = PaddingValues(AppSpacing.L)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.M),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = prefix,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = model.title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge
            )
            // stepIndex is zero-based and is shown one-based. For example, stepIndex 0 displays
            // "1" and stepIndex 2 displays "3".
            Text(
                text = (model.stepIndex + 1).toString(),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
