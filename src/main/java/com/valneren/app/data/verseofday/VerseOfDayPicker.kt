/*
 * Turns a date into a list index from the days since 1970-01-01 modulo the list size, so
 * successive days cycle through the refs.
 */
package com.valneren.app.data.verseofday

import java.time.LocalDate
import java.time.temporal.ChronoUnit

object VerseOfDayPicker {
    private val epoch: LocalDate = LocalDate.of(1970, 1, 1)

    fun pickIndex(date: LocalDate, size: Int): Int {
        require(size > 0) { "size must be > 0" }

        val days = ChronoUnit.DAYS.between(epoch, date)
        val idx = (days % size).toInt()
        // Dates before 1970 give negative remainders: with days -1 and size 5 the result is -1,
        // which is shifted to 4.
        return if (idx >= 0) idx else idx + size
    }

    fun pick(date: LocalDate, refs: List<VerseOfDayRef>): VerseOfDayRef {
        require(refs.isNotEmpty()) { "refs must not be empty" }
        return refs[pickIndex(date, refs.size)]
    }
}
