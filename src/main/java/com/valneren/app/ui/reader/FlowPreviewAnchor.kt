package com.valneren.app.ui.reader

/** Chapter/verse anchor of the flow preview with optional pixel and character offsets. */
data class FlowPreviewAnchor(
    val chapter: Int,
    val verse: Int,
    val offsetPx: Int?,
    val charOffset: Int?,
)
