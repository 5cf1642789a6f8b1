/*
 * Holds one parsed verse-of-day reference: book code, chapter and verse.
 */
package com.valneren.app.data.verseofday

data class VerseOfDayRef(
    val bookCode: String,
    val chapter: Int,
    val verse: Int,
)
