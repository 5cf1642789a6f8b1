/*
 * Holds the chapter, verse and reason that an opened reader should focus on.
 */
package com.valneren.app.ui.reader

data class ReaderEntryFocus(
    val chapter: Int,
    val verse: Int,
    val reason: ReaderEntryFocusReason
)
