/*
 * Points at one chapter of a book by its code.
 */
package com.valneren.app.data.plans

data class PlanChapterRef(
    val bookCode: String,
    val chapter: Int
)
