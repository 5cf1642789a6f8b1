package com.valneren.app.data.verseofday

import java.time.Clock
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

object VerseOfDayDay {
    private val dayStartLocalTime: LocalTime = LocalTime.of(7, 0)

    /**
     * Logical "day" for Verse of Day.
     * If time is before dayStartLocalTime (07:00), treat it as the previous day.
     */
    fun currentDate(clock: Clock): LocalDate {
        val now = ZonedDateTime.now(clock)
        val today = now.toLocalDate()
        val time = now.toLocalTime()

        // isBefore is strict, so 06:59 maps to the previous day but exactly 07:00 maps to today,
        // in the Clock's zone.
        return if (time.isBefore(dayStartLocalTime)) {
            today.minusDays(1)
        } else {
            today
        }
    }
}
