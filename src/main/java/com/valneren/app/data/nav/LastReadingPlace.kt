/*
 * Immutable value holding a book code and chapter, with a verse that defaults to null.
 */
package com.valneren.app.data.nav

data class LastReadingPlace(
    val bookCode: String,
    val chapter: Int,
    val verse: Int? = null
)
