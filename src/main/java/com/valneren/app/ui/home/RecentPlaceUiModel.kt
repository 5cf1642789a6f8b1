package com.valneren.app.ui.home

import com.valneren.app.data.nav.RecentPlaceSource

/**
 * UI model for a single recently opened place.
 */
data class RecentPlaceUiModel(
    val bookCode: String,
    val chapter: Int,
    val verse: Int,
    val source: RecentPlaceSource,
    val title: String,
    val subtitle: String
)
