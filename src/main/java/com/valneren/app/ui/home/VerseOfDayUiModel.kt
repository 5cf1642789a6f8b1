/*
 * Bundles one verse's book code, chapter and verse numbers, label and text.
 */
package com.valneren.app.ui.home

import androidx.compose.runtime.Immutable

/**
 * Lets Compose treat equal instances as unchanged and skip recomposition.
 */
@Immutable
data class VerseOfDayUiModel(
    val bookCode: String,
    val chapter: Int,
    val verse: Int,
    val referenceLabel: String,
    val text: String,
)
