/*
 * Lists why the reader opens focused on a verse: verse of the day or resume.
 */
package com.valneren.app.ui.reader

enum class ReaderEntryFocusReason {
    VerseOfDay,
    Resume
}
