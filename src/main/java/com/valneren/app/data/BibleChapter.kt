/*
 * Identifies a chapter by its book id and chapter number.
 */
package com.valneren.app.data

data class BibleChapter(
    val bookId: Long,
    val number: Int
)
