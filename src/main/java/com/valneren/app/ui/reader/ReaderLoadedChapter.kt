/*
 * Pairs a chapter number with the verses loaded for it.
 */
package com.valneren.app.ui.reader

import com.valneren.app.data.BibleVerse

data class ReaderLoadedChapter(
    val chapter: Int,
    val verses: List<BibleVerse>
)
