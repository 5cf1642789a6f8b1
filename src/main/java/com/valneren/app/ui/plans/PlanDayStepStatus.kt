/*
 * Names the three states that a day's step can show.
 */
package com.valneren.app.ui.plans

enum class PlanDayStepStatus {
    Todo,
    Current,
    Done
}
