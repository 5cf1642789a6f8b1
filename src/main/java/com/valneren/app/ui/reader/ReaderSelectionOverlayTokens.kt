package com.valneren.app.ui.reader

import androidx.compose.ui.graphics.Color

/**
 * shadowElevationDp is a plain Float in dp units, not a Dp value.
 */
internal data class ReaderSelectionOverlayTokens(
    val containerColor: Color,
    val borderColor: Color,
    val dividerColor: Color,
    val quickChipContainerColor: Color,
    val quickChipContentColor: Color,
    val iconActionContentColor: Color,
    val shadowElevationDp: Float
)
