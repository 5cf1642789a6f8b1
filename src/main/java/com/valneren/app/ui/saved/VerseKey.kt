package com.valneren.app.ui.saved

/**
 * Lookup key for one verse's text, matched by book code, chapter and verse.
 */
data class VerseKey(
    val bookCode: String,
    val chapter: Int,
    val verse: Int
)
