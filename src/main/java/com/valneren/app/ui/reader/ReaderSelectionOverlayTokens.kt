/*
 * Derives the selection overlay's colors and shadow elevation from a Material ColorScheme. The
 * composable wrapper reads the current theme's scheme, while the plain function takes any scheme
 * and needs no composition.
 */
package com.valneren.app.ui.reader

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

internal data class ReaderSelectionOverlayTokens(
    val containerColor: Color,
    val borderColor: Color,
    val dividerColor: Color,
    val quickChipContainerColor: Color,
    val quickChipContentColor: Color,
    val iconActionContentColor: Color,
    val shadowElevationDp: Float
)

@Composable
internal fun rememberReaderSelectionOverlayTokens(): ReaderSelectionOverlayTokens {
    val colors = MaterialTheme.colorScheme
    return readerSelectionOverlayTokens(colors)
}

internal fun readerSelectionOverlayTokens(scheme: ColorScheme): ReaderSelectionOverlayTokens {
    // Each lerp fraction is the share taken from the second color. The container is 10% of the way
    // from surface to surfaceVariant, while the chip is first 24% of the way toward surfaceVariant
    // and then 15% of the way toward secondaryContainer.
    return ReaderSelectionOverlayTokens(
        containerColor = lerp(scheme.surface, scheme.surfaceVariant, 0.10f),
        borderColor = scheme.outlineVariant.copy(alpha = 0.70f),
        dividerColor = scheme.outlineVariant.copy(alpha = 0.45f),
        quickChipContainerColor = lerp(lerp(scheme.surface, scheme.surfaceVariant, 0.24f), scheme.secondaryContainer, 0.15f),
        quickChipContentColor = scheme.onSurface,
        iconActionContentColor = scheme.onSurfaceVariant,
        shadowElevationDp = 6f,
    )
}
