/*
 * Renders the plans list: a top bar with an info action, a reminder summary card, then one card
 * per plan, all in one lazy column. Two local flags decide whether the how-it-works sheet and the
 * reminder sheet are shown. Everything else comes from the passed state and goes back out through
 * callbacks, which receive the plan id where one applies. The reminder sheet can only appear while
 * the state holds a reminder, and an effect drops its flag when the reminder becomes null.
 * Reminder times are turned from a minute count into a zero-padded 24-hour label.
 */
package com.valneren.app.ui.plans

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.valneren.app.R
import com.valneren.app.ui.components.AppCard
import com.valneren.app.ui.components.AppTertiaryButton
import com.valneren.app.ui.components.AppTopBar
import com.valneren.app.ui.tokens.AppSpacing

@Composable
fun PlansListScreen(
    state: PlansListUiState,
    onBack: () -> Unit,
    onStartOrOpen: (planId: String) -> Unit,
    onOpenDetails: (planId: String) -> Unit,
    onReminderEnabledChange: (Boolean) -> Unit,
    onReminderTimeChange: (Int) -> Unit,
) {
    // These flags use remember rather than rememberSaveable, so they reset to false whenever the
    // composable leaves the composition or the activity is recreated.
    var showHowItWorks by remember { mutableStateOf(false) }
    var showReminder by remember { mutableStateOf(false) }

    // Keyed on the reminder value, so this reruns on every change. Clearing the flag here means a
    // reminder that comes back later does not reopen the sheet by itself.
    LaunchedEffect(state.reminder) {
        if (state.reminder == null) {
            showReminder = false
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AppTopBar(
            title = stringResource(R.string.plans_title),
            onBack = onBack,
            actions = {
                IconButton(onClick = { showHowItWorks = true }) {
                    Icon(Icons.Outlined.Info, contentDescription = stringResource(R.string.plans_how_it_works_title))
                }
            },
        )

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = AppSpacing.L, vertical = AppSpacing.M),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.M),
        ) {
            // The summary card is always the first list entry, even when there is no reminder, so
            // the plan cards always start second.
            item {
                ReminderSummaryCard(
                    reminder = state.reminder,
                    onOpen = { showReminder = true },
                )
            }
            // Each plan card captures its own planId, so the details and primary-action callbacks
            // always receive the id of the tapped card.
            items(state.cards) { card ->
                PlanCard(
                    card = card,
                    onOpen = { onOpenDetails(card.planId) },
                    onPrimary = { onStartOrOpen(card.planId) },
                )
            }
        }
    }

    // The sheets are composed after the Column, outside the list, so scrolling does not affect
    // them.
    if (showHowItWorks) {
        PlansHowItWorksSheet(onDismiss = { showHowItWorks = false })
    }

    // Reading the reminder into a local gives one null check that the sheet call below can rely
    // on.
    val reminderState = state.reminder
    // Both conditions are needed: the flag alone could be stale for one frame before the effect
    // above clears it.
    if (showReminder && reminderState != null) {
        PlanReminderSheet(
            reminderState,
            onReminderEnabledChange,
            onReminderTimeChange,
            onDismiss = { showReminder = false },
        )
    }
}

@Composable
private fun ReminderSummaryCard(
    reminder: ReminderUiState?,
    onOpen: () -> Unit,
) {
    // With no reminder the card gets no click handler, matching the guard that keeps the sheet
    // closed in that case.
    val clickableModifier =
        if (reminder == null) {
            Modifier
        } else {
            Modifier.clickable { onOpen() }
        }
    AppCard(
        modifier = Modifier.fillMaxWidth().then(clickableModifier),
        contentPadding = PaddingValues(AppSpacing.L),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.M),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.XS)) {
                Text(
                    text = stringResource(R.string.plans_reminder_title),
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = if (reminder?.enabled == true) {
                        stringResource(R.string.plans_reminder_hint_enabled)
                    } else {
                        stringResource(R.string.plans_reminder_hint_disabled)
                    },
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // A null reminder yields no status label at all. An enabled one shows its time, for
            // example 545 gives "09:05", and a disabled one shows the off text.
            val statusText =
                when (reminder) {
                    null -> null
                    else -> {
                        if (reminder.enabled) {
                            minutesToLabel(reminder.timeMinutes)
                        } else {
                            stringResource(R.string.common_off)
                        }
                    }
                }

            if (statusText != null) {
                Text(
                    text = statusText,
                    style = MaterialTheme.typography.labelLarge,
                    color =
                        if (reminder?.enabled == true) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                )
            }
        }
    }
}

@Composable
private fun PlanCard(
    card: PlanCardUiModel,
    onOpen: () -> Unit,
    onPrimary: () -> Unit,
) {
    // Tapping the card body opens details, while the trailing button runs the primary action with
    // its own click handler.
    AppCard(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen),
        contentPadding = PaddingValues(AppSpacing.L),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.M),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.XS)) {
                Text(
                    text = card.title,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    text = card.description,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                card.progressText?.let { progress ->
                    Text(
                        text = progress,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            AppTertiaryButton(text = card.primaryCta, onClick = onPrimary)
        }
    }
}

/**
 * Each part is clamped separately. For example, 545 gives h 9 and m 5, so "09:05". An input of
 * 1500 gives h 25, clamped to 23, and m 0, so "23:00". An input of -30 gives h 0 and m -30,
 * clamped to 0, so "00:00".
 */
private fun minutesToLabel(minutes: Int): String {
    val h = (minutes / 60).coerceIn(0, 23)
    val m = (minutes % 60).coerceIn(0, 59)
    return "%02d:%02d".format(h, m)
}
