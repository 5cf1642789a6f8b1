/*
 * Immutable value naming a plan by its id, plus a day index within it.
 */
package com.valneren.app.data.nav

data class PlanResumeContext(
    val planId: String,
    val dayIndex: Int
)
