/*
 * Renders one day of a reading plan from a PlanTodayUiState and passes every user action to
 * callbacks supplied by the caller, keeping no state of its own. PlanTodayScreen stacks, from top
 * to bottom: a top bar, the day label, a progress header with a continue or next-day button, an
 * optional behind-schedule card, an optional "done reading" prompt, a scrolling list of reading
 * cards and a pinned completion button. Each PlanReadingCard reports only a chapter number or a
 * continue tap. The screen adds planId, dayIndex and the card's bookCode before it calls its own
 * callbacks, so cards never see the plan identity.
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Info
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
import com.valneren.app.ui.components.AppEmptyView
import com.valneren.app.ui.components.AppPrimaryButton
import com.valneren.app.ui.components.AppSecondaryButton
import com.valneren.app.ui.components.AppTertiaryButton
import com.valneren.app.ui.components.AppTopBar
import com.valneren.app.ui.tokens.AppSpacing

/**
 * onOpenChapterReading receives planId, dayIndex, bookCode and chapter in that order, and
 * onContinueReading receives the same values followed by a verse. onToggleCompleted is the single
 * path for both marking and unmarking the day, so the caller decides the new state from the
 * current one.
 */
@Composable
fun PlanTodayScreen(
    state: PlanTodayUiState,
    onBack: () -> Unit,
    onOpenChapterReading: (String, Int, String, Int) -> Unit,
    onContinueReading: (String, Int, String, Int, Int) -> Unit,
    onToggleCompleted: (String, Int) -> Unit,
    onOpenDetails: () -> Unit,
    onOpenDays: () -> Unit,
    onOpenDay: (Int) -> Unit,
    onCatchUp: () -> Unit,
    onSwitchToProgress: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        AppTopBar(
            title = state.title,
            onBack = onBack,
            actions = {
                IconButton(onClick = onOpenDays) {
                    // Opens the list of all plan days, while the Info button next to it opens the
                    // plan details; both use string resources for accessibility descriptions.
                    Icon(Icons.Filled.CalendarMonth, contentDescription = stringResource(R.string.plans_all_days))
                }
                IconButton(onClick = onOpenDetails) {
                    Icon(Icons.Filled.Info, contentDescription = stringResource(R.string.plans_about))
                }
            },
        )
        Text(
            text = state.dayLabel,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(
                horizontal = AppSpacing.L,
                vertical = AppSpacing.XS,
            ),
        )
        // A totalChapters of zero or below selects the short label with no counts. Otherwise the
        // format arguments are passed as totalChapters, doneChapters, totalChapters; for example,
        // 5 total with 2 done passes 5, 2, 5.
        val progressLabel = if (state.totalChapters <= 0) {
            stringResource(R.string.plans_today_short)
        } else {
            stringResource(R.string.plans_today_progress, state.totalChapters, state.doneChapters, state.totalChapters)
        }
        // Copying the property into a local val lets the null checks below smart-cast it to
        // non-null, including inside the onClick lambda of the Continue button.
        val continueReading = state.continueReading
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = AppSpacing.L,
                    vertical = AppSpacing.XS,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all the width the button leaves over, which pushes
            // the button to the right edge of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.XS),
            ) {
                Text(
                    text = progressLabel,
                    style = MaterialTheme.typography.titleMedium,
                )
                continueReading?.let { next ->
                    Text(
                        text = next.label,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                if (state.completed) {
                    Text(
                        text = stringResource(R.string.plans_completed_status),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            // Only one header button is shown. Continue wins when there is a continue target;
            // otherwise a next-day button appears only if nextDayIndex is non-null; otherwise the
            // column stands alone.
            if (continueReading != null) {
                AppPrimaryButton(
                    stringResource(R.string.common_continue),
                    onClick = {
                        onContinueReading(
                            state.planId,
                            state.dayIndex,
                            continueReading.bookCode,
                            continueReading.chapter,
                            continueReading.verse,
                        )
                    },
                )
            } else {
                // The local val is needed so the lambda captures a non-null Int for onOpenDay.
                val nextDayIndex = state.nextDayIndex
                if (nextDayIndex != null) {
                    AppPrimaryButton(
                        text = stringResource(R.string.plans_next_day),
                        onClick = { onOpenDay(nextDayIndex) },
                    )
                }
            }
        }
        // The catch-up card appears only when state.behind is non-null. Its primary action calls
        // onCatchUp and its secondary action calls onSwitchToProgress, and each button takes half
        // the row width.
        val behind = state.behind
        if (behind != null) {
            AppCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppSpacing.L, vertical = AppSpacing.S),
                contentPadding = PaddingValues(AppSpacing.L),
            ) {
                Text(
                    text = behind.title,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = behind.subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(top = AppSpacing.XS),
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AppSpacing.S),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.S),
                    verticalAlignment = Alignment.Top,
                ) {
                    AppSecondaryButton(
                        text = behind.primaryAction,
                        onClick = onCatchUp,
                        modifier = Modifier.weight(1f),
                    )
                    AppTertiaryButton(
                        text = behind.secondaryAction,
                        onClick = onSwitchToProgress,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
        // The prompt needs four things at once: the day is not yet marked, there is no continue
        // target, total is positive, and done is at least total. For example, 3 done of 3 shows
        // it, while 0 of 0 does not, so a day with no chapters never offers this prompt.
        if (!state.completed && continueReading == null && state.totalChapters > 0 && state.doneChapters >= state.totalChapters) {
            AppCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = AppSpacing.L,
                        vertical = AppSpacing.S,
                    ),
                contentPadding = PaddingValues(AppSpacing.L),
            ) {
                Text(
                    text = stringResource(R.string.reader_reading_done_today),
                    style = MaterialTheme.typography.titleMedium,
                )
                AppSecondaryButton(
                    stringResource(R.string.plans_mark_completed),
                    onClick = { onToggleCompleted(state.planId, state.dayIndex) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AppSpacing.S),
                )
            }
        }

        // weight(1f) makes the list fill the height left between the header cards and the bottom
        // button, which keeps that button pinned to the bottom.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = AppSpacing.L, vertical = AppSpacing.M),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.M),
        ) {
            // With no readings the list holds only this placeholder item, because items() over an
            // empty list adds nothing.
            if (state.readings.isEmpty()) {
                item { AppEmptyView(stringResource(R.string.plans_today_no_reading_title)) }
            }
            // A chapter tap on a card opens that chapter of the card's book. The card's own
            // continue button resumes at reading.continueChapter, always from verse 1, unlike the
            // header Continue, which passes the stored verse.
            items(state.readings) { reading ->
                PlanReadingCard(
                    model = reading,
                    onOpenChapter = { chapter ->
                        onOpenChapterReading(state.planId, state.dayIndex, reading.bookCode, chapter)
                    },
                    onContinue = {
                        onContinueReading(state.planId, state.dayIndex, reading.bookCode, reading.continueChapter, 1)
                    },
                )
            }
        }

        // This one modifier is shared by the three bottom-button variants so they keep the same
        // full-width padded placement.
        val actionModifier = Modifier
            .fillMaxWidth()
            .padding(AppSpacing.L)
        // When there are no readings and no continue target, toggling completion is the only thing
        // left to do. It becomes the primary button, labelled by the current completed state.
        // Otherwise a tertiary "unmark" or a secondary "mark" button is shown; every variant calls
        // onToggleCompleted with the same planId and dayIndex.
        if (continueReading == null && state.readings.isEmpty()) {
            AppPrimaryButton(
                text = if (state.completed) stringResource(R.string.plans_unmark_completed) else stringResource(R.string.plans_mark_completed),
                onClick = { onToggleCompleted(state.planId, state.dayIndex) },
                modifier = actionModifier,
            )
        } else if (state.completed) {
            AppTertiaryButton(
                stringResource(R.string.plans_unmark_completed),
                onClick = { onToggleCompleted(state.planId, state.dayIndex) },
                modifier = actionModifier,
            )
        } else {
            AppSecondaryButton(
                stringResource(R.string.plans_mark_completed),
                onClick = { onToggleCompleted(state.planId, state.dayIndex) },
                modifier = actionModifier,
            )
        }
    }
}

/**
 * Draws one reading as a card and reports only chapter numbers or continue taps to its two
 * callbacks. Tapping the card body opens model.continueChapter, each chapter button opens its own
 * chapter, and the bottom button calls onContinue.
 */
@Composable
private fun PlanReadingCard(
    model: PlanReadingUiModel,
    onOpenChapter: (Int) -> Unit,
    onContinue: () -> Unit,
) {
    AppCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onOpenChapter(model.continueChapter) },
        contentPadding = PaddingValues(AppSpacing.L),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.M),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.XS),
            ) {
                Text(
                    text = model.title,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = model.subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Shows a "done/total" counter such as "2/5". When totalChapters is 0 or below the
            // text is empty, but it still stays in the row.
            Text(
                text = if (model.totalChapters > 0) "${model.doneChapters}/${model.totalChapters}" else "",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppSpacing.S),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.S),
        ) {
            // Adds one button per entry in model.chapters, labelled with the chapter number. The
            // row scrolls sideways when the buttons do not fit.
            items(model.chapters) { chapter ->
                AppTertiaryButton(
                    text = chapter.toString(),
                    onClick = { onOpenChapter(chapter) },
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppSpacing.S),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // The label reads Start while doneChapters is 0 or below and Continue otherwise; both
            // labels call the same onContinue.
            AppTertiaryButton(
                text = if (model.doneChapters <= 0) stringResource(R.string.common_start) else stringResource(R.string.common_continue),
                onClick = onContinue,
            )
        }
    }
}
