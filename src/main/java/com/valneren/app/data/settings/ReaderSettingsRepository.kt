/*
 * Stores the reader's display, translation and language preferences in a Preferences DataStore and
 * rebuilds them as a ReaderSettings stream. Each setter writes one key in its own edit
 * transaction, and observe picks the new value up on its next emission. Values that were never
 * written fall back to ReaderSettings defaults, so the stream always yields a complete object.
 */
package com.valneren.app.data.settings

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.valneren.app.domain.translation.BibleTranslations
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.util.Locale

/** Each package keeps its own DataStore file, so no two stores share one. */
internal val Context.dataStore by preferencesDataStore(name = "settings")

class ReaderSettingsRepository(private val context: Context) {

    // Each absent key takes the matching ReaderSettings() default. A stored theme name that
    // matches no ReaderTheme entry yields Sepia, and the translation code always passes through
    // normalizeOrDefault, even when it is read from storage.
    fun observe(): Flow<ReaderSettings> = context.dataStore.data.map { p ->
        ReaderSettings(
            theme = p[Keys.THEME]?.let { name -> ReaderTheme.entries.firstOrNull { it.name == name } } ?: ReaderTheme.Sepia,
            fontSizeSp = p[Keys.FONT_SIZE_SP] ?: ReaderSettings().fontSizeSp,
            lineHeightMultiplier = p[Keys.LINE_HEIGHT_MULT] ?: ReaderSettings().lineHeightMultiplier,
            showVerseNumbers = p[Keys.SHOW_VERSE_NUMBERS] ?: ReaderSettings().showVerseNumbers,
            flowMode = p[Keys.FLOW_MODE] ?: ReaderSettings().flowMode,
            translationCode = BibleTranslations.normalizeOrDefault(
                p[Keys.TRANSLATION_CODE] ?: defaultTranslationCodeForFirstLaunch(),
            ),
            appLanguage = AppLanguage.fromTag(
                p[Keys.APP_LANGUAGE] ?: ReaderSettings().appLanguage.languageTag,
            ),
        )
    }

    suspend fun setTheme(theme: ReaderTheme) {
        context.dataStore.edit { it[Keys.THEME] = theme.name }
    }

    suspend fun setFontSizeSp(value: Float) {
        // Out-of-range sizes are clamped, not rejected: 40f is stored as 34f and 10f as 14f.
        context.dataStore.edit { it[Keys.FONT_SIZE_SP] = value.coerceIn(14f, 34f) }
    }

    suspend fun setLineHeightMultiplier(value: Float) {
        // Clamped the same way, so 2.5f is stored as 2.0f.
        context.dataStore.edit { it[Keys.LINE_HEIGHT_MULT] = value.coerceIn(1.1f, 2.0f) }
    }

    suspend fun setShowVerseNumbers(value: Boolean) {
        context.dataStore.edit { it[Keys.SHOW_VERSE_NUMBERS] = value }
    }

    suspend fun setFlowMode(value: Boolean) {
        context.dataStore.edit { it[Keys.FLOW_MODE] = value }
    }

    suspend fun setTranslationCode(code: String) {
        // An unsupported code returns without writing, so the previously stored translation stays
        // in effect.
        if (!BibleTranslations.isSupported(code)) return
        context.dataStore.edit { it[Keys.TRANSLATION_CODE] = code }
    }

    suspend fun setAppLanguage(language: AppLanguage) {
        context.dataStore.edit { it[Keys.APP_LANGUAGE] = language.languageTag }
    }

    // These strings are the on-disk key names, so renaming one makes stored values under the old
    // name unreadable.
    private object Keys {
        val THEME = stringPreferencesKey("theme")
        val FONT_SIZE_SP = floatPreferencesKey("font_size_sp")
        val LINE_HEIGHT_MULT = floatPreferencesKey("line_height_mult")
        val SHOW_VERSE_NUMBERS = booleanPreferencesKey("show_verse_numbers")
        val FLOW_MODE = booleanPreferencesKey("flow_mode")
        val TRANSLATION_CODE = stringPreferencesKey("translation_code")
        val APP_LANGUAGE = stringPreferencesKey("app_language")
    }

    // This runs on every emission until a translation is saved, so a device locale of "en" gives
    // "webp" and "de" gives the ReaderSettings default.
    private fun defaultTranslationCodeForFirstLaunch(): String {
        val language = Locale.getDefault().language.lowercase()
        return if (language == "en") "webp" else ReaderSettings().translationCode
    }

}
