/*
 * Parses reference text into VerseOfDayRef entries, one per line, each with three
 * whitespace-separated columns: book, chapter and verse. Blank lines and lines starting with # are
 * skipped. Any malformed line throws IllegalArgumentException that names its 1-based line number.
 */
package com.valneren.app.data.verseofday

object VerseOfDayRefsParser {
    fun parse(text: String): List<VerseOfDayRef> {
        val result = mutableListOf<VerseOfDayRef>()

        text.split('\n').forEachIndexed { index, rawLine ->
            val line = rawLine.trim()
            if (line.isEmpty() || line.startsWith("#")) return@forEachIndexed

            // Splitting on runs of whitespace accepts tabs or spaces alike, so "GEN 1 1 x" gives
            // four parts and is rejected.
            val parts = line.split(Regex("\\s+"))
            if (parts.size != 3) {
                throw IllegalArgumentException("Invalid refs line #${index + 1}: expected 3 columns, got ${parts.size}")
            }

            val book = parts[0].trim()
            val chapter = parts[1].toIntOrNull()
                ?: throw IllegalArgumentException("Invalid chapter at line #${index + 1}")
            val verse = parts[2].toIntOrNull()
                ?: throw IllegalArgumentException("Invalid verse at line #${index + 1}")

            if (book.isEmpty()) throw IllegalArgumentException("Empty bookCode at line #${index + 1}")
            if (chapter <= 0) throw IllegalArgumentException("Non-positive chapter at line #${index + 1}")
            if (verse <= 0) throw IllegalArgumentException("Non-positive verse at line #${index + 1}")

            // Entries keep file order, and VerseOfDayPicker's day-by-day rotation follows that
            // order.
            result.add(VerseOfDayRef(bookCode = book, chapter = chapter, verse = verse))
        }

        return result
    }
}
