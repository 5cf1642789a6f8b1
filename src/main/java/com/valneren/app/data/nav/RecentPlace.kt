/*
 * One opened reading place, with its open time and origin.
 */
package com.valneren.app.data.nav

data class RecentPlace(
    val bookCode: String,
    val chapter: Int,
    val verse: Int,
    val openedAtEpochMs: Long,
    val source: RecentPlaceSource = RecentPlaceSource.Unknown,
)
