package com.valneren.app.ui.theme

/** Resolved palette used by [BibleAppTheme]; [com.valneren.app.data.settings.ReaderTheme.System] is resolved by [resolveAppThemeMode]. */
enum class AppThemeMode {
    /**
     * There is no System entry, so callers must resolve it first with resolveAppThemeMode.
     */
    Light,
    Dark,
    Sepia,
}
