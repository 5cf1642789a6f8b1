/*
 * A parsed reference; verseStart and verseEnd stay null when no verse is given.
 */
package com.valneren.app.domain.reference

data class BibleReference(
    val bookCode: String,
    val chapter: Int,
    val verseStart: Int? = null,
    val verseEnd: Int? = null,
)
