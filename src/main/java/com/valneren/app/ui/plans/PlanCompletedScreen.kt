/*
 * Lays out a plan screen as a top bar over a padded column that holds a heading, a subtitle and
 * two full-width buttons. All text except the heading comes from PlanCompletedUiState, and the
 * three callbacks pass straight through, so the composable keeps no state of its own.
 */
package com.valneren.app.ui.plans

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.valneren.app.R
import com.valneren.app.ui.components.AppPrimaryButton
import com.valneren.app.ui.components.AppSecondaryButton
import com.valneren.app.ui.components.AppTopBar
import com.valneren.app.ui.tokens.AppSpacing

@Composable
fun PlanCompletedScreen(
    state: PlanCompletedUiState,
    onBack: () -> Unit,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The top bar sits outside the padded inner column, so it is not inset by AppSpacing.L.
        AppTopBar(title = state.title, onBack = onBack)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.L),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.S),
            horizontalAlignment = Alignment.Start,
        ) {
            // This heading is the only text taken from string resources rather than from state.
            Text(
                text = stringResource(id = R.string.plans_completed_title),
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                text = state.subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Both buttons fill the column width and are kept apart from the texts by the
            // AppSpacing.S gap.
            AppPrimaryButton(
                text = state.primaryCta,
                onClick = onPrimary,
                modifier = Modifier.fillMaxWidth(),
            )
            AppSecondaryButton(
                text = state.secondaryCta,
                onClick = onSecondary,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
