/*
 * Draws a bottom-anchored card of actions for a text selection in the reader. The public
 * composable holds no state of its own: `expanded` and both labels come from the caller, and each
 * tap only invokes the matching callback. The caller must therefore flip `expanded` in response to
 * `onToggleExpanded` before the extra section appears. Colours and elevation are read once into a
 * tokens object and handed down to the private helpers. From top to bottom the card shows a header
 * with the label and a close button, three equal-width chat chips, a row of icon actions, then the
 * optional expanded section.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.valneren.app.R
import com.valneren.app.ui.tokens.AppSpacing

/**
 * Stateless entry point, so each lambda runs directly from a click handler with no extra logic
 * around it. `expanded` changes only the toggle icon and whether the lower section is composed.
 */
@Composable
fun ReaderSelectionCompactOverlay(
    selectionLabel: String,
    noteLabel: String,
    expanded: Boolean,
    onDismiss: () -> Unit,
    onAskPastorQuick: () -> Unit,
    onBookmark: () -> Unit,
    onOpenNote: () -> Unit,
    onCopy: () -> Unit,
    onToggleExpanded: () -> Unit,
    onPickHighlight: (String) -> Unit,
    onAskPastorOriginalText: () -> Unit,
    onAskPastorSimilarPassages: () -> Unit,
    onShare: () -> Unit,
    onClearSelection: () -> Unit
) {
    // The tokens are read once here and passed to every child, so the chips, icon actions and menu
    // items all share one palette for this composition.
    val overlayTokens = rememberReaderSelectionOverlayTokens()

    // `fillMaxSize` combined with `BottomCenter` alignment pins the card to the bottom edge of
    // whatever area the caller provides, while the card itself only wraps its content height. The
    // bottom padding uses `M` and the top uses `S`, which leaves a larger gap under the card than
    // above it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = AppSpacing.S)
            .padding(top = AppSpacing.S, bottom = AppSpacing.M),
        contentAlignment = Alignment.BottomCenter
    ) {
        // `tonalElevation` is set to zero so the surface shows the token container colour without
        // Material tonal tinting. `shadowElevationDp` is a plain number converted with `.dp`. The
        // test tag lets UI tests find the whole bar.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("reader_selection_bar"),
            shape = MaterialTheme.shapes.large,
            color = overlayTokens.containerColor,
            tonalElevation = 0.dp,
            shadowElevation = overlayTokens.shadowElevationDp.dp,
            border = BorderStroke(1.dp, overlayTokens.borderColor)
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = AppSpacing.M, vertical = AppSpacing.S),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.XS),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // `weight(1f)` gives the label whatever width the close button leaves. A
                    // single line with an ellipsis keeps a long selection from pushing the button
                    // off the row or growing the header.
                    Text(
                        text = selectionLabel,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.labelMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // This button calls `onDismiss`, although its description uses the
                    // clear-selection string. The caller decides whether dismissing and clearing
                    // differ.
                    IconButton(
                        modifier = Modifier.testTag("reader_selection_close"),
                        onClick = onDismiss
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = stringResource(R.string.reader_action_clear_selection)
                        )
                    }
                }

                // The three chip callbacks are forwarded unchanged. The chip row stays visible
                // whether or not `expanded` is true.
                PastorQuickActionsRow(
                    overlayTokens = overlayTokens,
                    onAskPastorQuick = onAskPastorQuick,
                    onAskPastorOriginalText = onAskPastorOriginalText,
                    onAskPastorSimilarPassages = onAskPastorSimilarPassages
                )

                // Four icon actions appear in a fixed order. The note action takes its description
                // from `noteLabel`, so the caller can vary the spoken text without a resource
                // change here.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.XS),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CompactIconAction(
                        tokens = overlayTokens,
                        testTag = "reader_selection_bookmark",
                        icon = Icons.Default.Bookmark,
                        contentDescription = stringResource(R.string.reader_action_bookmark),
                        onClick = onBookmark
                    )
                    CompactIconAction(
                        tokens = overlayTokens,
                        testTag = "reader_selection_note",
                        icon = Icons.Default.Edit,
                        contentDescription = noteLabel,
                        onClick = onOpenNote
                    )
                    CompactIconAction(
                        tokens = overlayTokens,
                        testTag = "reader_selection_copy",
                        icon = Icons.Default.ContentCopy,
                        contentDescription = stringResource(R.string.reader_action_copy),
                        onClick = onCopy
                    )
                    // The icon shows the current state, `ExpandLess` when open and `ExpandMore`
                    // when closed. The content description stays the same in both states.
                    CompactIconAction(
                        tokens = overlayTokens,
                        testTag = "reader_selection_more",
                        icon = if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                        contentDescription = stringResource(R.string.reader_action_more),
                        onClick = onToggleExpanded
                    )
                }

                // When `expanded` is false none of the following is composed, so the card shrinks
                // back to the header and the two action rows.
                if (expanded) {
                    HorizontalDivider(color = overlayTokens.dividerColor)
                    Text(
                        text = stringResource(R.string.reader_action_highlight),
                        color = overlayTokens.iconActionContentColor,
                        style = MaterialTheme.typography.labelSmall
                    )
                    // Whatever `String` the palette reports is passed straight to
                    // `onPickHighlight`, with no checking or mapping in this file.
                    HighlightPaletteRow(onPick = onPickHighlight)
                    // The icon carries a null description because the visible label beside it
                    // already names the action.
                    CompactMenuActionItem(
                        tokens = overlayTokens,
                        testTag = "reader_selection_share",
                        label = stringResource(R.string.reader_action_share),
                        icon = {
                            Icon(
                                imageVector = Icons.Default.Share,
                                contentDescription = null,
                                tint = overlayTokens.iconActionContentColor
                            )
                        },
                        onClick = onShare
                    )
                    // This item calls `onClearSelection`, a separate callback from the header
                    // close button's `onDismiss`, even though both use the same label string.
                    CompactMenuActionItem(
                        tokens = overlayTokens,
                        testTag = "reader_selection_clear",
                        label = stringResource(R.string.reader_action_clear_selection),
                        icon = {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = null,
                                tint = overlayTokens.iconActionContentColor
                            )
                        },
                        onClick = onClearSelection
                    )
                }
            }
        }
    }
}

/**
 * Lays out the three chat chips in one full-width row. Each chip gets `weight(1f)`, so all three
 * are equally wide whatever their label length.
 */
@Composable
private fun PastorQuickActionsRow(
    overlayTokens: ReaderSelectionOverlayTokens,
    onAskPastorQuick: () -> Unit,
    onAskPastorOriginalText: () -> Unit,
    onAskPastorSimilarPassages: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.XS),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With three equal weights and two `XS` gaps, each chip receives one third of the width
        // left after the gaps. For example, a 300dp row with 4dp gaps gives each chip about
        // 97.3dp.
        CompactPastorAction(
            overlayTokens = overlayTokens,
            modifier = Modifier.weight(1f),
            testTag = "reader_selection_pastor_quick",
            label = stringResource(R.string.reader_action_pastor_context_short),
            onClick = onAskPastorQuick
        )
        CompactPastorAction(
            overlayTokens = overlayTokens,
            modifier = Modifier.weight(1f),
            testTag = "reader_selection_pastor_original",
            label = stringResource(R.string.reader_action_pastor_original_short),
            onClick = onAskPastorOriginalText
        )
        CompactPastorAction(
            overlayTokens = overlayTokens,
            modifier = Modifier.weight(1f),
            testTag = "reader_selection_pastor_similar",
            label = stringResource(R.string.reader_action_pastor_similar_short),
            onClick = onAskPastorSimilarPassages
        )
    }
}

/**
 * Renders one tappable chip: a chat icon followed by a one-line label. `modifier` has no default,
 * so callers must pass it, which is how the row supplies each chip's weight.
 */
@Composable
private fun CompactPastorAction(
    overlayTokens: ReaderSelectionOverlayTokens,
    modifier: Modifier,
    testTag: String,
    label: String,
    onClick: () -> Unit
) {
    // Modifier order decides the hit area and the drawing bounds. The background and border are
    // applied before the inner padding, so they enclose that padding. The padding comes after
    // `clickable`, so the padded region is part of the tappable area. `defaultMinSize` keeps the
    // chip at least 34dp tall even when a short label would measure smaller.
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = 34.dp)
            .background(
                color = overlayTokens.quickChipContainerColor,
                shape = MaterialTheme.shapes.small
            )
            .border(
                width = 1.dp,
                color = overlayTokens.borderColor,
                shape = MaterialTheme.shapes.small
            )
            .clickable(onClick = onClick)
            .padding(horizontal = AppSpacing.XS, vertical = 6.dp)
            .testTag(testTag),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative with a null description, since the label text that follows
        // supplies the accessible name. It is fixed at 16dp so all three chips match.
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.Chat,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = overlayTokens.quickChipContentColor
        )
        // The 4dp start padding separates the label from the icon. Because each chip gets only a
        // third of the row, longer translations are cut to one line with an ellipsis instead of
        // wrapping and raising the chip height.
        Text(
            text = label,
            modifier = Modifier.padding(start = 4.dp),
            color = overlayTokens.quickChipContentColor,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
