/*
 * Holds a fixed list of three supported translations and resolves a code to its entry by the first
 * match, with a default when the code is unknown.
 */
package com.valneren.app.domain.translation

import com.valneren.app.R

object BibleTranslations {
    const val DEFAULT_CODE = "rbo_synodal"

    private val all: List<BibleTranslationSpec> = listOf(
        BibleTranslationSpec(DEFAULT_CODE, "SYNO", R.string.profile_translation_synodal),
        BibleTranslationSpec("kjv", "KJV", R.string.profile_translation_kjv),
        BibleTranslationSpec("webp", "WEB", R.string.profile_translation_web),
    )

    fun getAll(): List<BibleTranslationSpec> = all

    /**
     * An unknown code gives a dash instead of an abbreviation, so "xyz" yields "—".
     */
    fun abbrOrFallback(code: String): String =
        all.find { it.code == code }?.abbr ?: "—"

    /**
     * An unknown code falls back to the Synodal title, the same entry as DEFAULT_CODE.
     */
    fun titleResIdOrFallback(code: String): Int =
        all.find { it.code == code }?.titleResId ?: R.string.profile_translation_synodal

    /** Возвращает код, если он поддерживается, иначе код по умолчанию. */
    fun normalizeOrDefault(code: String): String =
        all.find { it.code == code }?.code ?: DEFAULT_CODE

    fun isSupported(code: String): Boolean = all.any { it.code == code }
}
