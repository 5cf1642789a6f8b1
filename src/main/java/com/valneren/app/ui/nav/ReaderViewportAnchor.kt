package com.valneren.app.ui.nav

/**
 * Where the reader was looking, stored on an [AppPlace] for pastor return.
 */
data class ReaderViewportAnchor(
    val bookCode: String,
    val chapter: Int,
    val verse: Int,
    val flowTopOffsetPx: Int? = null,
    val flowTopCharOffset: Int? = null,
    val seq: Long = 0,
    val capturedAtMs: Long = 0,
)
