/*
 * Lays out chapter cells in a lazy vertical grid whose column count follows the available width.
 * Each cell is a tappable surface that shows the item's label. The highlight comes entirely from
 * each ChapterGridItemUi's isSelected flag. The grid keeps no state and only reports taps, so
 * moving the highlight needs a rebuilt items list from the caller.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.valneren.app.ui.tokens.AppDimens
import com.valneren.app.ui.tokens.AppSpacing

/** Grid of chapter cells; the selected one is marked, and a tap hands the item back. */
@Composable
fun ReaderChapterGrid(
    items: List<ChapterGridItemUi>,
    onClick: (ChapterGridItemUi) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Fits as many columns as allow 64 dp each plus the gaps, then shares out the spare width. For
    // example, at 360 dp with 8 dp gaps, (360+8)/(64+8) gives 5 columns, each (360−4·8)/5 = 65.6
    // dp wide.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 64.dp),
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.S),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.S),
    ) {
        // Items are keyed by id, so ids must be unique within the list (a duplicate key throws),
        // and a cell keeps its identity when the list reorders.
        items(items, key = { it.id }) { item ->
            Surface(
                onClick = { onClick(item) },
                shape = RoundedCornerShape(AppSpacing.S),
                color = if (item.isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
                contentColor = if (item.isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = AppDimens.TouchTargetMin)
                    .semantics {
                        // The item supplies its own spoken description and selected state for
                        // accessibility, separate from the visible label.
                        contentDescription = item.contentDescription
                        selected = item.isSelected
                    },
            ) {
                // Centres the label inside a cell that fills its column's width and is at least
                // the touch-target height.
                Box(contentAlignment = Alignment.Center) {
                    Text(text = item.label, style = MaterialTheme.typography.titleMedium)
                }
            }
        }
    }
}
