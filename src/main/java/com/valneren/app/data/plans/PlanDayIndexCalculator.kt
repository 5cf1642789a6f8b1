/*
 * Counts whole local calendar days from a start instant to now by shifting each instant by its
 * zone offset and then dividing by a day's milliseconds.
 */
package com.valneren.app.data.plans

import java.util.TimeZone

/**
 * Дней с начала плана по **локальным календарным датам** (день 0 = день старта).
 */
object PlanDayIndexCalculator {
    private const val MS_PER_DAY = 86_400_000L

    fun dayIndex(
        startedAtEpochMs: Long,
        nowEpochMs: Long,
        timeZone: TimeZone = TimeZone.getDefault()
    ): Int {
        val startDay = localEpochDay(startedAtEpochMs, timeZone)
        val nowDay = localEpochDay(nowEpochMs, timeZone)
        // A now earlier than the start gives 0, never a negative index.
        return (nowDay - startDay).toInt().coerceAtLeast(0)
    }

    private fun localEpochDay(epochMs: Long, timeZone: TimeZone): Long =
        (epochMs + timeZone.getOffset(epochMs)) / MS_PER_DAY
}
