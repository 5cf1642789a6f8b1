package com.valneren.app.data.plans

import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleRepository
import kotlin.math.min

/**
 * Materializes plan schedules from Bible structure.
 *
 * - When a plan's **length** is **≤ chapter count** (e.g. 365-day = all Scripture in Bible order), each day is
 *   a contiguous slice — no back-and-forth.
 * - When the plan is **longer** than its chapter pool, chapters are **spread**
 *   evenly across the days in pool order.
 */
class ReadingPlanEngine(
    private val repository: BibleRepository,
    private val scheduleProvider: PlanScheduleProvider = NoopPlanScheduleProvider,
) {
    /**
     * Entries are keyed by plan id and never cleared, so the repository and provider are queried
     * at most once per plan.
     */
    private val chaptersCache = mutableMapOf<String, List<PlanChapterRef>>()
    private val scheduleCache = mutableMapOf<String, List<List<PlanChapterRef>>>()

    fun definitions(): List<ReadingPlanDefinition> = ReadingPlansCatalog.definitions

    /**
     * Chapters for one day.
     * Dense plans (`days <= total chapters`): contiguous slice.
     * Sparse plans: chapters spread across the days (see [sparseSchedule]).
     */
    suspend fun dayReadings(planId: String, dayIndex: Int): List<PlanChapterRef> {
        val def = definitions().firstOrNull { it.id == planId } ?: return emptyList()
        val schedule = scheduleForPlan(planId, def.totalDays)
        // The schedule is empty when days <= 0 or when a curated schedule is empty.
        if (schedule.isEmpty()) return emptyList()
        // An out-of-range index is clamped to the first or last day instead of throwing.
        val safe = dayIndex.coerceIn(0, schedule.lastIndex)
        return schedule[safe]
    }

    suspend fun totalChapters(planId: String): Int = chaptersForPlan(planId).size

    /** All chapter refs of the plan, in reading order. */
    suspend fun chapters(planId: String): List<PlanChapterRef> = chaptersForPlan(planId)

    /** Full day-by-day assignment matching [dayReadings]. */
    suspend fun schedule(planId: String): List<List<PlanChapterRef>> {
        val def = definitions().firstOrNull { it.id == planId } ?: return emptyList()
        return scheduleForPlan(planId, def.totalDays)
    }

    private suspend fun scheduleForPlan(planId: String, days: Int): List<List<PlanChapterRef>> {
        scheduleCache[planId]?.let { return it }
        val curated = scheduleProvider.scheduleFor(planId, days)
        if (curated != null) {
            // Both caches are filled from the curated schedule, so totalChapters and chapters
            // agree with the schedule.
            scheduleCache[planId] = curated
            chaptersCache[planId] = curated.flatten()
            return curated
        }
        val pool = chaptersForPlan(planId)
        val built = buildSchedule(pool, days)
        scheduleCache[planId] = built
        return built
    }

    private suspend fun chaptersForPlan(planId: String): List<PlanChapterRef> {
        chaptersCache[planId]?.let { return it }
        val def = definitions().firstOrNull { it.id == planId }
        val days = def?.totalDays
        if (days != null) {
            val curated = scheduleProvider.scheduleFor(planId, days)
            if (curated != null) {
                val flat = curated.flatten()
                // This mirrors scheduleForPlan, so whichever of the two runs first fills both
                // caches the same way.
                scheduleCache[planId] = curated
                chaptersCache[planId] = flat
                return flat
            }
        }
        val chapters: List<PlanChapterRef> =
            when (planId) {
                ReadingPlansCatalog.PLAN_BIBLE_365 -> buildAllBibleChapters()
                ReadingPlansCatalog.PLAN_NT_90 -> buildTestamentChapters(newTestament = true)
                ReadingPlansCatalog.PLAN_BP_NT_365 -> buildTestamentChapters(newTestament = true)
                ReadingPlansCatalog.PLAN_BP_OT_365 -> buildTestamentChapters(newTestament = false)
                ReadingPlansCatalog.PLAN_PSALMS_30 -> buildBookChapters("PSA")
                ReadingPlansCatalog.PLAN_BP_PROVERBS_32 -> buildBookChapters("PRO")
                ReadingPlansCatalog.PLAN_BP_GOSPELS_90 -> buildBooksChapters(arrayOf("MAT", "MRK", "LUK", "JHN"))
                ReadingPlansCatalog.PLAN_BP_PAUL_60 ->
                    buildBooksChapters(
                        arrayOf(
                            "ROM", "1CO", "2CO", "GAL", "EPH", "PHP", "COL", "1TH", "2TH", "1TI", "2TI",
                            "TIT", "PHM", "HEB",
                        ),
                    )
                ReadingPlansCatalog.PLAN_BP_JOHN_WRITINGS_25 -> buildBooksChapters(arrayOf("JHN", "1JN", "2JN", "3JN", "REV"))
                ReadingPlansCatalog.PLAN_BP_TORAH_100 -> buildBooksChapters(arrayOf("GEN", "EXO", "LEV", "NUM", "DEU"))
                ReadingPlansCatalog.PLAN_BP_MAJOR_PROPHETS_60 -> buildBooksChapters(arrayOf("ISA", "JER", "LAM", "EZK", "DAN"))
                ReadingPlansCatalog.PLAN_BP_WISDOM_60 -> buildBooksChapters(arrayOf("JOB", "PRO", "ECC"))
                ReadingPlansCatalog.PLAN_BP_MINOR_PROPHETS_25 ->
                    buildBooksChapters(
                        arrayOf("HOS", "JOL", "AMO", "OBA", "JON", "MIC", "NAM", "HAB", "ZEP", "HAG", "ZEC", "MAL"),
                    )
                ReadingPlansCatalog.PLAN_RR_COMPANION_365 -> emptyList()
                else -> emptyList()
            }
        // Empty results are cached too, including unknown ids and rr_companion_365 without a
        // curated schedule, so they are not rebuilt.
        chaptersCache[planId] = chapters
        return chapters
    }

    private suspend fun buildAllBibleChapters(): List<PlanChapterRef> {
        val books = repository.getBooks()
        return buildChaptersFromBooks(books)
    }

    private suspend fun buildTestamentChapters(newTestament: Boolean): List<PlanChapterRef> {
        // orderIndex 1..39 = OT, above 39 = NT.
        val books = repository.getBooks()
            .filter { book ->
                if (newTestament) book.orderIndex > 39 else book.orderIndex <= 39
            }
        return buildChaptersFromBooks(books)
    }

    private suspend fun buildBookChapters(bookCode: String): List<PlanChapterRef> {
        // An unknown book code gives an empty pool instead of failing.
        val book = repository.getBookByCode(bookCode) ?: return emptyList()
        return repository.getChapters(book.id).map { chapter ->
            PlanChapterRef(book.code, chapter.number)
        }
    }

    /** Scripture order by `orderIndex` for the given book codes (multi-book thematic plans). */
    private suspend fun buildBooksChapters(bookCodes: Array<String>): List<PlanChapterRef> {
        if (bookCodes.isEmpty()) return emptyList()
        // Codes with no matching book in the repository are dropped silently.
        val books = repository.getBooks()
            .filter { it.code in bookCodes.toSet() }
            .sortedBy { it.orderIndex }
        return buildChaptersFromBooks(books)
    }

    private suspend fun buildChaptersFromBooks(books: List<BibleBook>): List<PlanChapterRef> {
        val result = ArrayList<PlanChapterRef>(1200)
        books.sortedBy { it.orderIndex }.forEach { book ->
            repository.getChapters(book.id).forEach { chapter ->
                result += PlanChapterRef(book.code, chapter.number)
            }
        }
        return result
    }

    companion object {
        /**
         * Build per-day chapter lists for a given ordered chapter [chapters] pool over [days].
         * Dense (`days <= size`): contiguous slices in pool order. Sparse: chapters spread across all days.
         */
        internal fun buildSchedule(chapters: List<PlanChapterRef>, days: Int): List<List<PlanChapterRef>> {
            if (days <= 0) return emptyList()
            // An empty pool still yields one empty entry per day, so day indexes stay valid.
            if (chapters.isEmpty()) return List(days) { emptyList() }
            if (days <= chapters.size) {
                return List(days) { dayIndex -> denseSlice(chapters, days, dayIndex) }
            }
            return sparseSchedule(chapters, days)
        }

        /** Contiguous slice of [chapters] for [dayIndex] — spreads the remainder across early days. */
        internal fun denseSlice(
            chapters: List<PlanChapterRef>,
            days: Int,
            dayIndex: Int,
        ): List<PlanChapterRef> {
            if (days <= 0 || chapters.isEmpty()) return emptyList()
            val safeIndex = dayIndex.coerceIn(0, days - 1)
            val n = chapters.size
            val base = n / days
            val rem = n % days
            // The first rem days each take one extra chapter, so day i starts after i full slices
            // plus min(i, rem) extras. Example: n = 10 and days = 3 gives base 3 and rem 1, so the
            // slices are [0,4), [4,7) and [7,10).
            val start = safeIndex * base + min(safeIndex, rem)
            val len = base + if (safeIndex < rem) 1 else 0
            if (len <= 0) return emptyList()
            val end = (start + len).coerceAtMost(n)
            if (start >= end) return emptyList()
            return chapters.subList(start, end)
        }

        private fun sparseSchedule(chapters: List<PlanChapterRef>, days: Int): List<List<PlanChapterRef>> {
            val n = chapters.size
            // A single chapter goes on day 0. This guard also keeps lastChapterIndex from being zero
            // in the division below.
            if (n == 1) return List(days) { idx -> if (idx == 0) listOf(chapters[0]) else emptyList() }
            val out = Array(days) { mutableListOf<PlanChapterRef>() }
            // Long math keeps k * (days - 1) from overflowing Int on large pools or day counts.
            val lastChapterIndex = (n - 1).toLong()
            val lastDayIndex = (days - 1).toLong()
            // Map chapter k to a day evenly between the first and the last day, rounding to nearest.
            for (k in 0 until n) {
                // Rounds k * (days - 1) / (n - 1) to the nearest day, so the first chapter lands
                // on day 0 and the last on the final day. Example: n = 3 and days = 5 gives days
                // 0, 2 and 4. Because days > n here, the step is above one, so no day gets two
                // chapters.
                val slot = ((k.toLong() * lastDayIndex + lastChapterIndex / 2) / lastChapterIndex).toInt()
                out[slot.coerceIn(0, days - 1)].add(chapters[k])
            }
            return out.map { it.toList() }
        }
    }
}
