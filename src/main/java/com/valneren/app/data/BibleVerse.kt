/*
 * One verse's text, located by book id, chapter and verse number.
 */
package com.valneren.app.data

data class BibleVerse(
    val id: Long,
    val bookId: Long,
    val chapter: Int,
    val number: Int,
    val text: String
)
