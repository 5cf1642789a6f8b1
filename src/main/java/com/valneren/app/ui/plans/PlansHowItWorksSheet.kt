/*
 * Shows a modal bottom sheet that explains how plans work: a title followed by six bulleted lines,
 * each read from its own string resource. The caller decides whether the sheet is on screen by
 * whether it composes this function, and gets user dismissals through onDismiss.
 */
package com.valneren.app.ui.plans

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.valneren.app.R
import com.valneren.app.ui.tokens.AppSpacing

@Composable
fun PlansHowItWorksSheet(onDismiss: () -> Unit) {
    // Swipe-down and scrim taps are passed to the caller's onDismiss, which must stop composing
    // this sheet for it to stay closed.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppSpacing.L),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.M)
            ) {
                Text(
                    text = stringResource(R.string.plans_how_it_works_title),
                    style = MaterialTheme.typography.titleLarge,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // Each point is a separate resource, so adding, removing or reordering a point
                // means editing these calls rather than one combined string.
                Bullet(stringResource(R.string.plans_how_it_works_bullet_plans))
                Bullet(stringResource(R.string.plans_how_it_works_bullet_steps))
                Bullet(stringResource(R.string.plans_how_it_works_bullet_start_pause))
                Bullet(stringResource(R.string.plans_how_it_works_bullet_today))
                Bullet(stringResource(R.string.plans_how_it_works_bullet_change_plan))
                Bullet(stringResource(R.string.plans_how_it_works_bullet_local))
            }
        }
    )
}

@Composable
private fun Bullet(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The bullet glyph is added here in code, so translated strings must not include their own.
    // The XS top padding adds to the column's M spacing between items.
    Text(
        text = "• $text",
        modifier = modifier.padding(PaddingValues(top = AppSpacing.XS)),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}
