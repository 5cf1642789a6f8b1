/*
 * Holds the lag in days; isBehind is true only for positive lag.
 */
package com.valneren.app.data.plans

data class PlanBehindStatus(
    val behindDays: Int,
    val maxCompletedDayIndex: Int
) {
    val isBehind: Boolean get() = behindDays > 0
}
