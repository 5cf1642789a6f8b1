/*
 * Draws the two compact action controls of the reader's selection overlay: a 36 dp icon-only
 * button and a full-width menu row with a label and an optional leading icon. Both take their
 * content color from the ReaderSelectionOverlayTokens passed in, so the caller has to build the
 * tokens first, and both tag their root for UI tests.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.valneren.app.ui.tokens.AppSpacing

@Composable
internal fun CompactIconAction(
    tokens: ReaderSelectionOverlayTokens,
    testTag: String,
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit
) {
    // The 36 dp size is the same figure as the menu row's minimum height, so icon actions and menu
    // items come out at the same nominal height.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .testTag(testTag)
            .size(36.dp)
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            tint = tokens.iconActionContentColor
        )
    }
}

@Composable
internal fun CompactMenuActionItem(
    tokens: ReaderSelectionOverlayTokens,
    testTag: String,
    label: String,
    icon: @Composable (() -> Unit)? = null,
    onClick: () -> Unit
) {
    // Order matters: clickable comes before padding, so the touch area includes the 4 dp vertical
    // padding, and the 36 dp minimum height counts that padding too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(testTag)
            .defaultMinSize(minHeight = 36.dp)
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.S),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 20 dp centered box keeps labels aligned across items whatever the icon's
        // width; without an icon the label starts at the leading edge.
        if (icon != null) {
            Box(modifier = Modifier.width(20.dp), contentAlignment = Alignment.Center) {
                icon()
            }
        }
        // One line with an ellipsis keeps a long label from making the row taller.
        Text(
            text = label,
            color = tokens.iconActionContentColor,
            style = MaterialTheme.typography.labelLarge,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
