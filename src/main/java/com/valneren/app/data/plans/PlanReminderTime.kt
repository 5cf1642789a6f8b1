/*
 * Computes the epoch-millisecond instant when a daily reminder, given as minutes after local
 * midnight, should next fire in the given time zone.
 */
package com.valneren.app.data.plans

import java.util.Calendar
import java.util.TimeZone
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

object PlanReminderTime {
    fun nextTriggerEpochMs(
        nowEpochMs: Long,
        timeMinutes: Int,
        timeZone: TimeZone = TimeZone.getDefault(),
    ): Long {
        // Out-of-range input is clamped per field, so 1500 gives hour 25, clamped to 23, and
        // minute 0; -30 gives hour 0 and minute 0.
        val hour = (timeMinutes / 60).coerceIn(0, 23)
        val minute = (timeMinutes % 60).coerceIn(0, 59)

        val nowCal = Calendar.getInstance(timeZone).apply { timeInMillis = nowEpochMs }
        val target = Calendar.getInstance(timeZone).apply {
            timeInMillis = nowEpochMs

            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // If today's slot has already passed, or equals now exactly, the reminder moves to
        // tomorrow. For example, at 09:00 with 510 (08:30) it fires tomorrow at 08:30.
        if (target.timeInMillis <= nowEpochMs) {
            target.add(Calendar.DAY_OF_YEAR, 1)
        }

        // Never schedule in the past.
        return target.timeInMillis.coerceAtLeast(nowCal.timeInMillis)
    }
}
