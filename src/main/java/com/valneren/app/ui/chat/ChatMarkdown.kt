package com.valneren.app.ui.chat

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/**
 * Renders a small subset of Markdown used in chat answers: fenced and inline
 * code, bold, and heading lines. Everything else is emitted as plain text.
 */
fun chatMarkdownToAnnotatedString(raw: String): AnnotatedString {
    // Line breaks become a single '\n' so the line-start and heading-end checks see one character.
    // A CRLF text would otherwise leave a stray '\r' before each break.
    val text = raw.replace("\r\n", "\n")
    val builder = AnnotatedString.Builder()
    var i = 0
    var inCodeBlock = false
    var boldOpen = false
    var codeOpen = false
    var headingOpen = false

    // Returns false so a caller can close a style and clear its flag in one assignment.
    fun popIfOpen(open: Boolean): Boolean {
        if (open) builder.pop()
        return false
    }

    fun atLineStart(): Boolean = i == 0 || text[i - 1] == '\n'

    while (i < text.length) {
        // Fenced block marker at the start of a line: consumed as a toggle,
        // never emitted literally.
        if (atLineStart() && text.startsWith("```", i)) {
            // Inline styles close before the fence toggles, so the block's monospace style is the
            // only one open inside it.
            boldOpen = popIfOpen(boldOpen)
            codeOpen = popIfOpen(codeOpen)
            headingOpen = popIfOpen(headingOpen)
            inCodeBlock = if (inCodeBlock) {
                builder.pop()
                false
            } else {
                builder.pushStyle(SpanStyle(fontFamily = FontFamily.Monospace))
                true
            }
            // Drop the remainder of the fence-marker line.
            while (i < text.length && text[i] != '\n') i++
            if (i < text.length && text[i] == '\n') i++
            continue
        }

        // Heading prefix: `#` (1-6) followed by a space. Only recognized at
        // the start of a line.
        if (!inCodeBlock && atLineStart()) {
            var level = 0
            var probe = i
            while (probe < text.length && text[probe] == '#') {
                level++
                probe++
            }
            // "## Title" gives level 2, and i moves past 3 characters. "#tag" and seven or more
            // '#' stay plain text.
            if (level in 1..6 && probe < text.length && text[probe] == ' ') {
                i = probe + 1 // skip the #s and the following space
                builder.pushStyle(SpanStyle(fontWeight = FontWeight.SemiBold))
                headingOpen = true
                continue
            }
        }

        val c = text[i]
        when {
            // Heading ends at the line break that closes it.
            c == '\n' -> {
                // Only a heading ends at a line break; bold and inline code stay open across
                // lines, except those opened in a heading, which end with it.
                if (headingOpen) {
                    boldOpen = popIfOpen(boldOpen)
                    codeOpen = popIfOpen(codeOpen)
                }
                headingOpen = popIfOpen(headingOpen)
                builder.append('\n')
                i++
            }
            // Inside a fenced block everything else is literal output.
            inCodeBlock -> {
                builder.append(c)
                i++
            }
            // Inline code: backtick is toggled and never emitted literally.
            c == '`' -> {
                if (codeOpen) {
                    builder.pop()
                    codeOpen = false
                } else {
                    // Inside bold, code nests above it and bold goes on after the code span.
                    builder.pushStyle(SpanStyle(fontFamily = FontFamily.Monospace))
                    codeOpen = true
                }
                i++
            }
            // `**` toggles bold, except inside inline code.
            c == '*' && !codeOpen && i + 1 < text.length && text[i + 1] == '*' -> {
                if (boldOpen) {
                    builder.pop()
                    boldOpen = false
                } else {
                    builder.pushStyle(SpanStyle(fontWeight = FontWeight.SemiBold))
                    boldOpen = true
                }
                i += 2
            }
            else -> {
                builder.append(c)
                i++
            }
        }
    }

    // Close whatever is still open so tags always balance.
    popIfOpen(boldOpen)
    popIfOpen(codeOpen)
    popIfOpen(headingOpen)
    if (inCodeBlock) builder.pop()
    return builder.toAnnotatedString()
}
