package com.valneren.app.ui.reader

/**
 * Enabled states and localized labels for the reader's previous/next controls.
 */
data class ReaderChapterNavUi(
    val canGoPrev: Boolean,
    val canGoNext: Boolean,
    val prevLabel: String,
    val nextLabel: String,
    val endLabel: String,
)
