/*
 * Builds a plan's day-by-day chapter schedule by reading each of its asset parts through the
 * injected text loader, joining them with newlines and passing the combined text to the TSV
 * parser. Results are remembered per plan id, including null for plans with no known assets.
 */
package com.valneren.app.data.plans

import android.content.res.AssetManager

/**
 * Загружает расписание плана чтения из TSV-файлов в assets
 * (assets/plans/rr_companion_365_part1/2.tsv) и кэширует результат.
 */
class AssetReadingPlanScheduleProvider(
    private val textLoader: (String) -> String
) : PlanScheduleProvider {
    private val cache = mutableMapOf<String, List<List<PlanChapterRef>>?>()

    override fun scheduleFor(planId: String, expectedDays: Int): List<List<PlanChapterRef>>? {
        // Uses containsKey rather than a null check, so a remembered null also returns early; on a
        // repeat call expectedDays is ignored and the first result is returned.
        if (cache.containsKey(planId)) return cache[planId]
        val parts = ASSET_PATHS[planId] ?: return null.also { cache[planId] = null }
        val text = parts.joinToString("\n") { textLoader(it) }
        val schedule = TsvReadingPlanParser.parseSchedule(text, expectedDays)
        cache[planId] = schedule
        return schedule
    }

    companion object {
        private val ASSET_PATHS = mapOf(
            "rr_companion_365" to listOf(
                "plans/rr_companion_365_part1.tsv",
                "plans/rr_companion_365_part2.tsv"
            )
        )

        fun fromAssets(assetManager: AssetManager): AssetReadingPlanScheduleProvider {
            return AssetReadingPlanScheduleProvider { path ->
                assetManager.open(path).bufferedReader().use { it.readText() }
            }
        }
    }
}
