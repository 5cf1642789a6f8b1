package com.valneren.app.data.search

/** Parsed snippet: plain text plus the character ranges to render highlighted. */
data class ParsedSnippet(
    val text: String,
    val highlightRanges: List<IntRange>,
)
