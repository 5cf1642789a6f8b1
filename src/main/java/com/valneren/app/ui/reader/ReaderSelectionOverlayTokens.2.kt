package com.valneren.app.ui.reader

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal data class ReaderSelectionOverlayTokens(
    val overlaySurface: Color,
    val overlayBorder: Color,
    val divider: Color,
    val actionHighlight: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val autoHideVerticalGap: Dp,
)

@Composable
internal fun rememberReaderSelectionOverlayTokens(): ReaderSelectionOverlayTokens {
    val colors = MaterialTheme.colorScheme
    return readerSelectionOverlayTokens(colors)
}

/**
 * Pure function of the scheme, so it can be computed and tested outside composition.
 */
internal fun readerSelectionOverlayTokens(scheme: ColorScheme): ReaderSelectionOverlayTokens {
    return ReaderSelectionOverlayTokens(
        overlaySurface = lerp(scheme.surface, scheme.surfaceVariant, 0.10f),
        overlayBorder = scheme.outlineVariant.copy(alpha = 0.70f),
        divider = scheme.outlineVariant.copy(alpha = 0.45f),
        actionHighlight = lerp(lerp(scheme.surface, scheme.surfaceVariant, 0.24f), scheme.secondaryContainer, 0.15f),
        textPrimary = scheme.onSurface,
        textSecondary = scheme.onSurfaceVariant,
        autoHideVerticalGap = 6.dp,
    )
}
