/*
 * Draws one saved-library entry as a full-width card that calls onOpen when tapped, with a
 * trailing delete icon that calls onDelete. The title line always shows, and a second subtitle
 * line shows only when there is real text for it.
 */
package com.valneren.app.ui.saved

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.valneren.app.R
import com.valneren.app.ui.components.AppCard
import com.valneren.app.ui.tokens.AppSpacing

@Composable
fun SavedItemRow(
    item: SavedItemUiModel,
    onOpen: () -> Unit,
    onDelete: () -> Unit,
) {
    // The clickable modifier is passed to AppCard, so the tap area for onOpen covers the card's
    // full width.
    AppCard(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable { onOpen() },
        contentPadding = PaddingValues(AppSpacing.M),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.M),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all width left after the icon and the M gap, so a
            // long title wraps rather than pushing the delete button out of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.XS),
            ) {
                Text(
                    text = item.title,
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // A local copy lets Kotlin smart-cast String? to String after the check; null, ""
                // or "  " all skip the subtitle, leaving only the title.
                val subtitle = item.subtitle
                if (!subtitle.isNullOrBlank()) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // The icon's content description comes from a string resource, so screen readers
            // announce a label for the delete action.
            IconButton(onClick = onDelete) {
                Icon(
                    imageVector = Icons.Outlined.Delete,
                    contentDescription = stringResource(R.string.common_delete),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
