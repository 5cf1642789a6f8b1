package com.valneren.app.ui.reader

/**
 * Top anchor of the flow reading column: a pixel offset and, when known, the character offset
 * found there.
 */
data class FlowTopAnchor(val offsetPx: Int, val charOffset: Int?)
