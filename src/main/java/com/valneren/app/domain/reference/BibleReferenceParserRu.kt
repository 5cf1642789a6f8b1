package com.valneren.app.domain.reference

object BibleReferenceParserRu {
    /**
     * Parses RU reference in formats:
     * - "Бытие 1:1"
     * - "Быт 1"
     * - "Псалтирь 119:105"
     * - "Псалом 23" (optional, if alias map includes)
     *
     * Returns null if it can't be parsed.
     */
    fun parse(input: String): BibleReference? {
        // Dots are stripped so abbreviations like "Быт." match, and ё is folded to е so aliases
        // need one spelling.
        val clean = input
            .trim()
            .replace('ё', 'е')
            .replace(".", "")
            .replace("\u00A0", " ")

        if (clean.isEmpty()) return null

        // Book name + chapter, optionally followed by a verse or verse range
        val m = Regex(
            pattern = "^\\s*(?<book>[\\p{L}\\d\\s]+?)\\s+(?<ch>\\d{1,3})(?:\\s*[:]\\s*(?<v1>\\d{1,3})(?:\\s*[-–—]\\s*(?<v2>\\d{1,3}))?)?\\s*$",
            option = RegexOption.IGNORE_CASE,
        ).matchEntire(clean) ?: return null

        val bookRaw = m.groups["book"]?.value ?: return null
        val bookKey = RuBookAliases.normalizeKey(bookRaw)
        val bookCode = RuBookAliases.map[bookKey] ?: return null

        val chapter = m.groups["ch"]?.value?.toIntOrNull() ?: return null
        if (chapter <= 0) return null

        val v1 = m.groups["v1"]?.value?.toIntOrNull()
        val v2 = m.groups["v2"]?.value?.toIntOrNull()

        if (v1 != null && v1 <= 0) return null
        if (v2 != null && v2 <= 0) return null

        // A reversed range is swapped, so "5-3" gives verses 3 to 5.
        val (start, end) = when {
            v1 == null -> null to null
            v2 == null -> v1 to v1
            v1 <= v2 -> v1 to v2
            else -> v2 to v1
        }

        return BibleReference(bookCode = bookCode, chapter = chapter, verseStart = start, verseEnd = end)
    }
}
