/*
 * Renders a plan's details from a PlanDetailsUiState that it only reads, keeping no state of its
 * own, and passes the three callbacks straight to the back arrow and the two bottom buttons. The
 * screen stacks a top bar, a scrolling list and a fixed button column. List sections appear only
 * when their data is present.
 */
package com.valneren.app.ui.plans

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.valneren.app.R
import com.valneren.app.ui.components.AppPrimaryButton
import com.valneren.app.ui.components.AppSecondaryButton
import com.valneren.app.ui.components.AppCard
import com.valneren.app.ui.components.AppTopBar
import com.valneren.app.ui.profile.ProfileSectionHeader
import com.valneren.app.ui.tokens.AppSpacing

/** Plan details: summary card, book list, optional reading preview, and the primary and "all days" actions. */
@Composable
fun PlanDetailsScreen(
    state: PlanDetailsUiState,
    onBack: () -> Unit,
    onPrimary: () -> Unit,
    onOpenDays: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        AppTopBar(title = state.title, onBack = onBack)

        // weight(1f) gives the list only the height left after the top bar and buttons are
        // measured, so the buttons stay on screen however many items the list holds.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = AppSpacing.L, vertical = AppSpacing.M),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.M),
        ) {
            // The summary card is always shown, even when metaLine or description is an empty
            // string.
            item {
                AppCard(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(AppSpacing.L),
                ) {
                    Text(state.metaLine, style = MaterialTheme.typography.titleMedium)
                    Text(
                        state.description,
                        modifier = Modifier.padding(top = AppSpacing.XS),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            // The header and the book rows are skipped together, so an empty list never leaves a
            // header with nothing under it.
            if (state.bookNames.isNotEmpty()) {
                item { ProfileSectionHeader(stringResource(R.string.plans_details_included)) }
                // Each book name is its own lazy item, so the list's AppSpacing.M gap applies
                // between names, and rows are keyed only by position.
                items(state.bookNames) { name ->
                    Text(
                        text = name,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            // The property is copied to a local so the null check below can smart-cast it to
            // String for Text.
            val previewTitle = state.previewTitle
            // Both parts are required. A title with no lines, or lines with no title, hides the
            // whole preview.
            if (previewTitle != null && state.previewLines.isNotEmpty()) {
                item {
                    Text(
                        previewTitle,
                        modifier = Modifier.padding(top = AppSpacing.M),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                item {
                    AppCard(
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(AppSpacing.L),
                    ) {
                        // All preview lines sit in one lazy item and are composed together, unlike
                        // the book names.
                        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.XS)) {
                            state.previewLines.forEach { line ->
                                Text(
                                    line,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                    }
                }
            }
        }

        // This column sits outside the LazyColumn, so the actions never scroll away.
        Column(
            modifier = Modifier.fillMaxWidth().padding(AppSpacing.L),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.S),
        ) {
            // The primary label comes from state, while the secondary label below is a fixed
            // string resource.
            AppPrimaryButton(
                text = state.primaryCta,
                onClick = onPrimary,
                modifier = Modifier.fillMaxWidth(),
            )
            AppSecondaryButton(
                text = stringResource(R.string.plans_all_days),
                onClick = onOpenDays,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
