package com.valneren.app.data.search

/**
 * Parses FTS5 `snippet(fts, 0, '[', ']', …)` output into a plain-text string
 * plus the list of character ranges that should be rendered highlighted.
 */
object SnippetMarkerParser {
    fun parse(input: String): ParsedSnippet {
        val out = StringBuilder(input.length)
        val ranges = ArrayList<IntRange>()
        var openStart: Int? = null

        var i = 0
        while (i < input.length) {
            val ch = input[i]
            when (ch) {
                '[' -> {
                    if (openStart == null) {
                        // Ranges record positions in the output, not the input, so they index the
                        // marker-free text.
                        openStart = out.length
                    } else {
                        // Nested marker shouldn't happen with a well-formed snippet();
                        // treat a second '[' as a literal character.
                        out.append(ch)
                    }
                }
                ']' -> {
                    val start = openStart
                    if (start != null) {
                        val end = out.length
                        // Ranges are half-open in output coordinates; "a [bc] d" gives text "a bc
                        // d" and range 2..3. An empty "[]" adds no range.
                        if (end > start) ranges.add(start until end)
                        openStart = null
                    } else {
                        out.append(ch)
                    }
                }
                else -> out.append(ch)
            }
            i++
        }

        // A '[' still open at the end is dropped without adding a range.
        return ParsedSnippet(text = out.toString(), highlightRanges = ranges)
    }
}
