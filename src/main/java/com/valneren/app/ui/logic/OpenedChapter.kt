/*
 * Bundles a book with one opened chapter's verses and its chapter count.
 */
package com.valneren.app.ui.logic

import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleVerse

data class OpenedChapter(
    val book: BibleBook,
    val verses: List<BibleVerse>,
    val chaptersCount: Int,
)
