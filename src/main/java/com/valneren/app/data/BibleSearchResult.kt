/*
 * One search hit: verse location with book details and a snippet.
 */
package com.valneren.app.data

data class BibleSearchResult(
    val bookId: Long,
    val bookCode: String,
    val bookName: String,
    val bookOrderIndex: Int,
    val chapter: Int,
    val verse: Int,
    val snippet: String
)
