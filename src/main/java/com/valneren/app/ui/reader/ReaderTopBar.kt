/*
 * Draws the reader screen's header: a surface-coloured strip padded below the status bar that
 * holds one row of controls. The book name and chapter number are separate tappable texts sharing
 * whatever width is left, followed by a pill-shaped translation chip, a settings icon button and,
 * only when supplied, caller actions. The composable keeps no state of its own and forwards every
 * tap to the matching callback. Theme colours and accessibility strings are read once at the top
 * so the nested modifiers and lambdas can use them.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valneren.app.R
import com.valneren.app.ui.tokens.AppDimens
import com.valneren.app.ui.tokens.AppSpacing

/**
 * Reader's top bar — tappable book name and chapter number, a translation chip,
 * a settings button and an optional trailing actions slot.
 */
@Composable
internal fun ReaderTopBar(
    bookName: String,
    chapterNumber: Int,
    translationAbbr: String,
    onBookClick: () -> Unit,
    onChapterClick: () -> Unit,
    onTranslationClick: () -> Unit,
    onOpenSettings: () -> Unit,
    modifier: Modifier = Modifier,
    /** Optional trailing-toolbar slot. */
    actions: @Composable (() -> Unit)? = null,
) {
    // Colours come from the current theme on each recomposition, so a scheme change redraws the
    // bar with the new colours.
    val surface = MaterialTheme.colorScheme.surface
    val onSurface = MaterialTheme.colorScheme.onSurface
    val surfaceVariant = MaterialTheme.colorScheme.surfaceVariant
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant

    // These give the book and chapter texts a description of the action they trigger, alongside
    // their visible text.
    val a11ySelectBook = stringResource(R.string.reader_select_book)
    val a11ySelectChapter = stringResource(R.string.reader_select_chapter)
    // Resolved here because the `.semantics {}` lambdas can't call composables.
    val a11yTranslationChip = stringResource(R.string.reader_translation_chip, translationAbbr)

    // The background is applied before statusBarsPadding, so the surface colour also fills the
    // area behind the status bar while the controls start below it.
    Box(
        modifier = modifier
            .background(surface)
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.L, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Title block — book name + chapter number, tappable buttons.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Padding is placed after clickable, so the 8dp top and bottom and 4dp end padding
                // lie inside the tap area and enlarge the target beyond the glyphs. With maxLines
                // = 1, a long book name cannot make the bar taller.
                Text(
                    text = bookName,
                    modifier = Modifier
                        .clickable(onClick = onBookClick)
                        .semantics { contentDescription = a11ySelectBook }
                        .padding(top = 8.dp, end = 4.dp, bottom = 8.dp),
                    color = onSurface,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
                )
                // chapterNumber is printed exactly as given, so a value of 12 shows as "12", with
                // no range check.
                Text(
                    text = chapterNumber.toString(),
                    modifier = Modifier
                        .clickable(onClick = onChapterClick)
                        .semantics { contentDescription = a11ySelectChapter }
                        .padding(horizontal = 4.dp, vertical = 8.dp),
                    color = onSurface,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
                )
            }

            // Translation chip — pill treatment.
            Row(
                modifier = Modifier
                    .height(AppDimens.TouchTargetMin)
                    .testTag("reader_translation_chip")
                    .clip(RoundedCornerShape(999.dp))
                    .background(surfaceVariant)
                    .clickable(onClick = onTranslationClick)
                    .semantics(mergeDescendants = false) {
                        // Order in the chain above matters: clip comes before background and
                        // clickable, so both the fill and the press ripple take the pill shape.
                        // The 999dp radius is larger than half the chip height, which gives fully
                        // rounded ends. Padding comes last, so the whole pill stays tappable.
                        contentDescription = a11yTranslationChip
                    }
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null description keeps the icon silent, because the chip's own description
                // already names the translation.
                Icon(
                    imageVector = Icons.Outlined.Language,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = onSurfaceVariant,
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = translationAbbr,
                    color = onSurfaceVariant,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge.copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
                )
            }
            // A 6dp gap separates the chip from the settings button.
            Spacer(Modifier.width(6.dp))
            // Sizing the button to TouchTargetMin matches the chip's height, so both controls line
            // up at the same size.
            IconButton(onClick = onOpenSettings, modifier = Modifier.size(AppDimens.TouchTargetMin)) {
                // The icon has no visible label, so this resource string is the settings button's
                // only accessible name.
                Icon(
                    imageVector = Icons.Outlined.Tune,
                    contentDescription = stringResource(R.string.reader_settings_title),
                )
            }

            // Trailing slot — caller-supplied actions.
            if (actions != null) {
                // The 4dp spacer is emitted only together with the actions, so an empty slot
                // leaves no trailing gap.
                Spacer(Modifier.width(4.dp))
                actions()
            }
        }
    }
}
