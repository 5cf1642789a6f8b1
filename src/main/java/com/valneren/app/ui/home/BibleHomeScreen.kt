/*
 * Builds the home screen as one scrolling column of cards: an optional continue-reading hero card,
 * an optional verse-of-the-day card, a plan card, and a recent-places card. The screen keeps no
 * state of its own. Every text, model and list comes in as a parameter, and every tap goes back
 * out through a callback, so the caller decides what each action does. BibleHomeScreen chooses
 * which cards appear and in what order, then gives each private card composable only the values
 * and callbacks it uses. Cards appear in the list in the order their item calls run.
 */
package com.valneren.app.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.WbSunny
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

import com.valneren.app.R
import com.valneren.app.data.nav.RecentPlaceSource
import com.valneren.app.ui.components.AppHeroCard
import com.valneren.app.ui.components.AppPrimaryButton
import com.valneren.app.ui.components.AppSecondaryButton
import com.valneren.app.ui.components.AppTertiaryButton
import com.valneren.app.ui.components.EmptyState
import com.valneren.app.ui.plans.HomePlanCardUiModel
import com.valneren.app.ui.tokens.AppSpacing

/**
 * The modifier applies only to the outer list; each card builds its own modifier.
 */
@Composable
fun BibleHomeScreen(
    continueCardTitle: String,
    continueTitle: String?,
    continueSubtitle: String?,
    onContinue: () -> Unit,
    onChangePlace: () -> Unit,
    planCard: HomePlanCardUiModel,
    onPlanPrimary: () -> Unit,
    onOpenPlans: () -> Unit,
    verseOfDay: VerseOfDayUiModel?,
    onVerseOfDayOpenInBible: (VerseOfDayUiModel) -> Unit,
    onVerseOfDayDiscussWithPastor: (VerseOfDayUiModel) -> Unit,
    recent: List<RecentPlaceUiModel>,
    onRecentOpen: (RecentPlaceUiModel) -> Unit,
    onRecentClear: () -> Unit,
    modifier: Modifier = Modifier
) {
    // True only when there is neither a place to continue nor any recent place; showRecent below
    // uses it to hide the recent section on a screen with no reading history.
    val hasNoContinue = continueTitle == null && recent.isEmpty()

    // Side margins come from the modifier padding and the top and bottom gaps from contentPadding,
    // while spacedBy puts AppSpacing.M between neighbouring cards.
    LazyColumn(
        modifier = modifier.fillMaxSize().padding(horizontal = AppSpacing.L),
        contentPadding = PaddingValues(top = AppSpacing.M, bottom = AppSpacing.XXL),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.M)
    ) {
        // Вернуться к чтению (HeroCard)
        if (continueTitle != null) {
            // The card is added only when the title is non-null, so ContinueReadingCard always
            // receives a title from this call.
            item {
                ContinueReadingCard(
                    continueCardTitle = continueCardTitle,
                    continueTitle = continueTitle,
                    continueSubtitle = continueSubtitle,
                    onContinue = onContinue,
                    onChangePlace = onChangePlace
                )
            }
        }

        // Если continue нет, то "Недавно" тоже отображаем только если recent не пустой.
        val showRecent = !hasNoContinue || recent.isNotEmpty()

        // Verse of the Day.
        if (verseOfDay != null) {
            item {
                // Both lambdas capture the non-null verseOfDay and hand that same model to their
                // callback; the test tag lets UI tests locate this card.
                VerseOfDayCard(
                    model = verseOfDay,
                    onOpenInBible = { onVerseOfDayOpenInBible(verseOfDay) },
                    onDiscussWithPastor = { onVerseOfDayDiscussWithPastor(verseOfDay) },
                    modifier = Modifier.testTag("home_verse_of_day")
                )
            }
        }

        // Текущий план
        item {
            // The plan card has no condition, so it appears in every state of the screen, after
            // the optional verse card and before recent places.
            PlanCard(
                planCard = planCard,
                onPrimary = onPlanPrimary,
                onOpenPlans = onOpenPlans
            )
        }

        // showRecent reduces to continueTitle != null || recent.isNotEmpty(). With a title and no
        // recent items, the section shows its empty state. With no title and no items, it is
        // hidden. With no title and two items, it is shown.
        if (showRecent) {
            // Недавно (EmptyState, если список пуст)
            item {
                RecentPlacesCard(
                    recent = recent,
                    onOpen = onRecentOpen,
                    onClear = onRecentClear
                )
            }
        }
    }
}

/**
 * Draws the hero card for resuming reading. With a title, it shows the title, an optional
 * subtitle, a full-width continue button and a change-place button. With a null title, it shows an
 * empty message and a select button. In both branches, choosing a place goes through
 * onChangePlace.
 */
@Composable
private fun ContinueReadingCard(
    continueCardTitle: String,
    continueTitle: String?,
    continueSubtitle: String?,
    onContinue: () -> Unit,
    onChangePlace: () -> Unit
) {
    AppHeroCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.S)) {
            Text(
                text = continueCardTitle,
                style = MaterialTheme.typography.titleMedium
            )
            if (continueTitle == null) {
                Text(
                    text = stringResource(R.string.home_continue_reading_empty),
                    style = MaterialTheme.typography.bodyLarge
                )
                Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.L)) {
                    AppPrimaryButton(
                        text = stringResource(R.string.home_continue_reading_select),
                        onClick = onChangePlace
                    )
                }
            } else {
                Text(
                    text = continueTitle,
                    style = MaterialTheme.typography.titleLarge
                )
                // A null subtitle adds no child, so spacedBy leaves no extra gap between the title
                // and the continue button.
                if (continueSubtitle != null) {
                    Text(
                        text = continueSubtitle,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // Only the continue button spans the full width; the change-place button below
                // keeps its natural width inside a Row.
                AppPrimaryButton(
                    text = stringResource(R.string.home_continue_reading_continue),
                    onClick = onContinue,
                    modifier = Modifier.fillMaxWidth()
                )
                Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.L)) {
                    AppTertiaryButton(
                        text = stringResource(R.string.home_continue_reading_change_place),
                        onClick = onChangePlace
                    )
                }
            }
        }
    }
}

/**
 * Shows the recent places section: a header whose Clear action appears only for a non-empty list,
 * then either an empty state or up to five clickable rows, each passing its own model to onOpen.
 */
@Composable
private fun RecentPlacesCard(
    recent: List<RecentPlaceUiModel>,
    onOpen: (RecentPlaceUiModel) -> Unit,
    onClear: () -> Unit
) {
    HomeSectionCard(modifier = Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.S)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title all free width in the row, which pushes the Clear
                // button to the end.
                Text(
                    text = stringResource(R.string.home_recent_places_title),
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f)
                )
                // Clear is hidden when the list is empty, so onClear can only fire while at least
                // one entry is shown.
                if (recent.isNotEmpty()) {
                    AppTertiaryButton(
                        text = stringResource(R.string.common_clear),
                        onClick = onClear
                    )
                }
            }

            // Rows follow the list's order, so only its first entries are drawn. For example,
            // seven entries show entries one to five, while the Clear button still appears.
            if (recent.isEmpty()) {
                EmptyState(
                    title = stringResource(R.string.home_recent_places_empty_title),
                    subtitle = stringResource(R.string.home_recent_places_empty_subtitle),
                    contentPadding = PaddingValues(vertical = AppSpacing.S)
                )
            } else {
                // Показываем не больше пяти последних мест.
                recent.take(5).forEach { item ->
                    ListItem(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onOpen(item) },
                        leadingContent = {
                            Icon(
                                imageVector = iconForRecentSource(item.source),
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        },
                        headlineContent = { Text(item.title) },
                        supportingContent = {
                            Text(item.subtitle, style = MaterialTheme.typography.bodyMedium)
                        },
                        trailingContent = {
                            Icon(
                                imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight,
                                contentDescription = null
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * Maps each source to a leading icon. Because the when is the return value with no else branch, it
 * must cover every RecentPlaceSource entry, and a new entry without a branch stops compilation.
 * Plans, Reader, Recent and Unknown share the History icon.
 */
@Composable
private fun iconForRecentSource(source: RecentPlaceSource): ImageVector {
    return when (source) {
        RecentPlaceSource.Continue -> Icons.Outlined.PlayArrow
        RecentPlaceSource.Books -> Icons.AutoMirrored.Outlined.MenuBook
        RecentPlaceSource.Search -> Icons.Outlined.Search
        RecentPlaceSource.Saved -> Icons.Outlined.Bookmark
        RecentPlaceSource.Plans -> Icons.Outlined.History
        RecentPlaceSource.Reader -> Icons.Outlined.History
        RecentPlaceSource.Recent -> Icons.Outlined.History
        RecentPlaceSource.VerseOfDay -> Icons.Outlined.WbSunny
        RecentPlaceSource.Unknown -> Icons.Outlined.History
    }
}

/**
 * Draws the plan card. Its title, subtitle, primary button label and optional hint all come from
 * planCard; only the all-plans label is a string resource.
 */
@Composable
private fun PlanCard(
    planCard: HomePlanCardUiModel,
    onPrimary: () -> Unit,
    onOpenPlans: () -> Unit
) {
    HomeSectionCard(modifier = Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.S)) {
            Text(
                text = planCard.title,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = planCard.subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.L)) {
                // The test tag lets UI tests find this button whatever label ctaPrimary carries.
                AppSecondaryButton(
                    text = planCard.ctaPrimary,
                    onClick = onPrimary,
                    modifier = Modifier.testTag("home_plan_continue_button")
                )
                AppTertiaryButton(
                    text = stringResource(R.string.home_all_plans),
                    onClick = onOpenPlans
                )
            }
            // The null check smart-casts continueHint for the Text below, which Kotlin allows only
            // for a stable val property; without a hint, the card ends after the button row.
            if (planCard.continueHint != null) {
                Text(
                    text = planCard.continueHint,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
