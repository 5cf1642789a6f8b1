/*
 * Turns free search text into a full-text MATCH expression. The input is split into quoted phrases
 * and bare words. Phrases stay quoted, and words become prefix terms ending in "*". The terms are
 * joined with AND, so every term must match. Null means nothing searchable was left.
 */
package com.valneren.app.data.search

object BibleFtsQueryBuilder {

    /**
     * maxTerms counts accepted terms only, so tokens that clean down to nothing do not use up the
     * limit.
     */
    fun buildMatchQueryOrNull(rawInput: String, maxTerms: Int = 8): String? {
        val input = rawInput.trim()
        if (input.isEmpty()) return null

        val tokens = tokenize(input)
        val parts = mutableListOf<String>()

        for (token in tokens) {
            if (parts.size >= maxTerms) break
            when (token) {
                is Token.Phrase -> {
                    val safe = sanitizePhrase(token.text) ?: continue
                    parts += "\"$safe\""
                }
                is Token.Word -> {
                    val safe = sanitizeWord(token.text) ?: continue
                    parts += "${safe}*"
                }
            }
        }

        if (parts.isEmpty()) return null
        // Example: «in the beginning» God's word becomes "in the beginning" AND gods* AND word*.
        return parts.joinToString(" AND ")
    }

    private sealed interface Token {
        data class Phrase(val text: String) : Token
        data class Word(val text: String) : Token
    }

    private fun tokenize(input: String): List<Token> {
        // Guillemets become straight quotes, so either style opens and closes a phrase.
        val normalized = input
            .replace('«', '"')
            .replace('»', '"')
        val tokens = mutableListOf<Token>()
        val current = StringBuilder()
        var inPhrase = false

        fun flushWord() {
            if (current.isNotEmpty()) {
                tokens += Token.Word(current.toString())
                current.setLength(0)
            }
        }

        fun flushPhrase() {
            if (current.isNotEmpty()) {
                tokens += Token.Phrase(current.toString())
                current.setLength(0)
            }
        }

        for (ch in normalized) {
            when {
                // A quote ends the current phrase or the pending word, then toggles the mode, so
                // abc"def" yields word abc and phrase def.
                ch == '"' -> {
                    if (inPhrase) {
                        flushPhrase()
                    } else {
                        flushWord()
                    }
                    inPhrase = !inPhrase
                }
                // Inside a phrase, whitespace is kept, so the phrase stays one token.
                inPhrase -> current.append(ch)
                ch.isWhitespace() -> flushWord()
                else -> current.append(ch)
            }
        }

        // An unterminated quote is flushed as a plain word.
        flushWord()

        return tokens
    }

    private fun sanitizeWord(raw: String): String? {
        // Keeps only letters and digits, so quotes, asterisks and other punctuation never reach
        // the MATCH string. For example, "don't" becomes "dont". Lowercase, so a word such as OR or
        // NOT is never read as an operator.
        val sanitized = raw.filter { it.isLetterOrDigit() }.lowercase()
        return sanitized.takeIf { it.isNotBlank() }
    }

    /**
     * Punctuation becomes a space and runs of spaces collapse, so "light, of  the world" becomes
     * "light of the world"; case is left as typed.
     */
    private fun sanitizePhrase(raw: String): String? {
        val sanitized = raw
            .map { if (it.isLetterOrDigit()) it else ' ' }
            .joinToString("")
            .trim()
            .split(Regex("\\s+"))
            .filter { it.isNotBlank() }
            .joinToString(" ")
        return sanitized.takeIf { it.isNotBlank() }
    }
}
