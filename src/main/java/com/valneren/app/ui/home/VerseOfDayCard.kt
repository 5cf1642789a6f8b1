/*
 * Renders a verse-of-the-day card from a VerseOfDayUiModel: a localized title, the model's
 * reference label, the verse in serif type, and then two equal-width text buttons. The card keeps
 * no state of its own. Each button only forwards its click to the lambda the caller passed in, so
 * what happens on a click is decided outside this code. VerseOfDayActionButton gives both buttons
 * the same icon-plus-label layout and the same colors.
 */
package com.valneren.app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow

import com.valneren.app.R
import com.valneren.app.ui.tokens.AppSpacing

@Composable
fun VerseOfDayCard(
    model: VerseOfDayUiModel,
    onOpenInBible: () -> Unit,
    onDiscussWithPastor: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth is chained onto the caller's modifier, so the card always spans its parent's
    // width, whatever modifier is passed in.
    HomeSectionCard(
        modifier = modifier.fillMaxWidth(),
        containerColor = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.S),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The title is the row's only child, so weight 1f gives it the whole row width,
                // and a long title wraps inside that width.
                Text(
                    text = stringResource(R.string.home_verse_of_day_title),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            Text(
                text = model.referenceLabel,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Serif is applied through copy, so the theme's bodyLarge size and spacing stay in
            // place. The test tag lets UI tests find the verse node by this exact string.
            Text(
                text = model.text,
                style = MaterialTheme.typography.bodyLarge.copy(fontFamily = FontFamily.Serif),
                modifier = Modifier.testTag("verse_of_day_text"),
            )
            // Both buttons take weight 1f, so they split the width left after the AppSpacing.M gap
            // evenly: a row of width W gives each button (W minus the gap) divided by 2. Labels
            // are limited to one line with an ellipsis, so a long translation is cut short instead
            // of making one button taller than the other.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.M),
                verticalAlignment = Alignment.Top,
            ) {
                VerseOfDayActionButton(
                    text = stringResource(R.string.home_verse_of_day_open_in_bible),
                    icon = Icons.AutoMirrored.Outlined.MenuBook,
                    onClick = onOpenInBible,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("verse_of_day_open_in_bible"),
                )
                VerseOfDayActionButton(
                    text = stringResource(R.string.home_verse_of_day_discuss_with_pastor),
                    icon = Icons.AutoMirrored.Outlined.Chat,
                    onClick = onDiscussWithPastor,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("verse_of_day_discuss_with_pastor"),
                )
            }
        }
    }
}

/**
 * Lays out an icon and a label side by side inside a TextButton whose content color is
 * onSurfaceVariant, matching the card's secondary text.
 */
@Composable
private fun VerseOfDayActionButton(
    icon: ImageVector,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TextButton(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.textButtonColors(
            contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
            disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.38f),
        ),
    ) {
        // The content description is null because the label next to the icon already names the
        // action, so screen readers do not announce it twice.
        Icon(imageVector = icon, contentDescription = null)
        Spacer(modifier = Modifier.width(AppSpacing.XS))
        Text(
            text = text,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
