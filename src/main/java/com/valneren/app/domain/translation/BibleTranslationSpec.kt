/*
 * Pairs a translation code with its short label and title string resource.
 */
package com.valneren.app.domain.translation

data class BibleTranslationSpec(
    val code: String,
    val abbr: String,
    val titleResId: Int
)
