/*
 * Wraps content in MaterialTheme and fills it with the shared color, shape and typography
 * settings. The color scheme comes from the reader's chosen theme.
 */
package com.valneren.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.valneren.app.data.settings.ReaderSettings

/**
 * App-wide Material theme; colors follow the theme chosen in [ReaderSettings].
 */
@Composable
fun BibleAppTheme(
    settings: ReaderSettings,
    content: @Composable () -> Unit,
) {
    // The system dark setting is read on every composition. A system switch therefore recomposes
    // this theme, but it changes the palette only when settings.theme is System.
    val mode = resolveAppThemeMode(settings.theme, isSystemInDarkTheme())
    MaterialTheme(
        colorScheme = AppColorSchemes.forMode(mode),
        shapes = AppShapes.shapes,
        typography = AppTypography.typography,
        content = content,
    )
}
