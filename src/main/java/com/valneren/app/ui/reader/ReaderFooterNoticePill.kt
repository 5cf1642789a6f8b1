/*
 * Draws one line of notice text inside a rounded, translucent pill that uses the theme's
 * surface-variant colours.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * The caller's modifier is applied first, so any size or placement it sets wraps the background
 * and padding added here.
 */
@Composable
internal fun ReaderFooterNoticePill(
    text: String,
    modifier: Modifier = Modifier
) {
    // A 999dp corner radius is more than half of any realistic pill height, so both ends render
    // fully rounded.
    Box(
        modifier = modifier
            .background(
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f),
                shape = RoundedCornerShape(999.dp)
            )
            .padding(horizontal = 14.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The text never wraps: a long notice is cut to one line that ends in an ellipsis.
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis
        )
    }
}
