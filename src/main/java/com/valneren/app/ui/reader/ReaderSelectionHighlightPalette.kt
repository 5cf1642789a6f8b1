/*
 * Draws a full-width row of five highlight color swatches and reports the id of the tapped one
 * through onPick. Each swatch gets a translucent fill from highlightBaseColor, an outline border
 * and a test tag built from its id.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.valneren.app.ui.tokens.AppDimens
import com.valneren.app.ui.tokens.AppSpacing

/** Row of tappable squares for the highlight color picker. */
@Composable
internal fun HighlightPaletteRow(onPick: (String) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.S),
        verticalAlignment = Alignment.Top,
    ) {
        // The order here is the on-screen order, left to right. Each id string goes unchanged to
        // onPick and into the test tag.
        listOf("yellow", "green", "blue", "pink", "purple").forEach { id ->
            val base = highlightBaseColor(id)
            // If an id has no base color, the swatch is transparent but stays clickable and still
            // reports its id.
            val fill = base?.copy(alpha = 0.35f) ?: Color.Transparent
            // Each swatch is 8dp smaller than the minimum touch target.
            Box(
                modifier =
                    Modifier
                        .size(AppDimens.TouchTargetMin - 8.dp)
                        .background(fill, MaterialTheme.shapes.small)
                        .border(1.dp, MaterialTheme.colorScheme.outlineVariant, MaterialTheme.shapes.small)
                        .clickable { onPick(id) }
                        .testTag("reader_selection_highlight_$id"),
            )
        }
    }
}
