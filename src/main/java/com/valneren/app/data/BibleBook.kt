/*
 * Holds one Bible book's id, code, display name and ordering position.
 */
package com.valneren.app.data

data class BibleBook(
    val id: Long,
    val code: String,
    val name: String,
    val orderIndex: Int
)
