/*
 * Declares suspending read access to books, chapters, verses and search, all under a selectable
 * translation code.
 */
package com.valneren.app.data

import java.io.IOException

interface BibleRepository {
    suspend fun getBooks(): List<BibleBook>
    /**
     * Yields null when no book carries that code.
     */
    suspend fun getBookByCode(bookCode: String): BibleBook?
    suspend fun getChapters(bookId: Long): List<BibleChapter>
    suspend fun getChapterVerses(bookId: Long, chapter: Int): List<BibleVerse>
    /**
     * Null when the verse is missing from the current translation.
     */
    suspend fun getVerseText(bookCode: String, chapter: Int, verse: Int): String?
    @Throws(IOException::class)
    suspend fun searchVerses(
        query: String,
        limit: Int = 50,
        bookOrderIndexRange: IntRange? = null
    ): List<BibleSearchResult>
    /**
     * Switches the current translation that verse lookups refer to.
     */
    fun setTranslationCode(code: String)
    fun getTranslationCode(): String
}
