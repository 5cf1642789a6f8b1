/*
 * Turns a tab-separated schedule into one chapter list per day. Each
 * "day<TAB>book.chapter,book.chapter" row fills its day's slot. Comment and blank lines are
 * skipped, and a malformed row throws at once.
 */
package com.valneren.app.data.plans

object TsvReadingPlanParser {

    fun parseSchedule(tsv: String, expectedDays: Int): List<List<PlanChapterRef>> {
        // No days means no slots.
        if (expectedDays <= 0) return emptyList()

        val days = LinkedHashMap<Int, List<PlanChapterRef>>()
        tsv.lineSequence().forEach { rawLine ->
            val line = rawLine.trim()
            if (line.isEmpty() || line.startsWith("#")) return@forEach

            val parts = line.split("\t", limit = 2)
            require(parts.size == 2) { "Invalid reading plan row: $line" }

            val day = parts[0].toIntOrNull() ?: throw IllegalArgumentException("Invalid day index: ${parts[0]}")
            require(day in 1..expectedDays) { "Day out of range: $day" }

            val refs = parseRefs(parts[1])
            // Day 3 lands at index 2; a repeated day overwrites the earlier row.
            days[day - 1] = refs
        }

        // Days missing from the text become empty lists, so the result always has exactly
        // expectedDays entries.
        return List(expectedDays) { idx -> days[idx].orEmpty() }
    }

    private fun parseRefs(rawRefs: String): List<PlanChapterRef> {
        if (rawRefs.isBlank()) return emptyList()

        return rawRefs.split(',')
            .mapNotNull { token ->
                val normalized = token.trim()
                if (normalized.isEmpty()) return@mapNotNull null

                // "gen.1" gives book "gen", chapter 1.
                val segments = normalized.split('.', limit = 2)
                require(segments.size == 2) { "Invalid chapter token: $normalized" }

                val bookSlug = segments[0]
                val chapter = segments[1].toIntOrNull()
                    ?: throw IllegalArgumentException("Invalid chapter in token: $normalized")
                require(chapter > 0) { "Chapter must be positive in token: $normalized" }

                PlanChapterRef(bookCode = bookSlug, chapter = chapter)
            }
    }
}
