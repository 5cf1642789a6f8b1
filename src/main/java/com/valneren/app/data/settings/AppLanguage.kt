/*
 * Maps stored tags to app languages; System resolves to the device locale when asked.
 */
package com.valneren.app.data.settings

import java.util.Locale

enum class AppLanguage(val languageTag: String) {
    System("system"),
    Russian("ru"),
    English("en");

    fun resolvedLanguageTag(): String =
        when (this) {
            System -> Locale.getDefault().toLanguageTag().ifBlank { "en-US" }
            else -> languageTag
        }

    companion object {
        /**
         * Matching ignores case; any unknown tag, such as "de", falls back to System.
         */
        fun fromTag(raw: String): AppLanguage =
            entries.firstOrNull { it.languageTag.equals(raw, ignoreCase = true) } ?: System
    }
}
