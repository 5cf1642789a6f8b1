/*
 * Turns the stored reader theme choice into one of three concrete palettes, using the system dark
 * setting only when the reader chose System.
 */
package com.valneren.app.ui.theme

import com.valneren.app.data.settings.ReaderTheme

/** Resolved palette used by [BibleAppTheme]; [ReaderTheme.System] is resolved by [resolveAppThemeMode]. */
enum class AppThemeMode {
    Light,
    Dark,
    Sepia,
}

fun resolveAppThemeMode(readerTheme: ReaderTheme, systemIsDark: Boolean): AppThemeMode = when (readerTheme) {
    // Only System looks at systemIsDark; every other choice ignores it and maps to the palette of
    // the same name.
    ReaderTheme.System -> if (systemIsDark) AppThemeMode.Dark else AppThemeMode.Light
    ReaderTheme.Light -> AppThemeMode.Light
    ReaderTheme.Dark -> AppThemeMode.Dark
    ReaderTheme.Sepia -> AppThemeMode.Sepia
}
