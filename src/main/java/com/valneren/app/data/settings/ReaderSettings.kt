/*
 * Bundles reader display preferences with translation and UI language; defaults are Sepia theme,
 * 20sp text, 1.45 line spacing and visible verse numbers.
 */
package com.valneren.app.data.settings

import com.valneren.app.domain.translation.BibleTranslations

data class ReaderSettings(
    val theme: ReaderTheme = ReaderTheme.Sepia,
    val fontSizeSp: Float = 20f,
    val lineHeightMultiplier: Float = 1.45f,
    val showVerseNumbers: Boolean = true,
    val flowMode: Boolean = false,
    val translationCode: String = BibleTranslations.DEFAULT_CODE,
    val appLanguage: AppLanguage = AppLanguage.System,
)
