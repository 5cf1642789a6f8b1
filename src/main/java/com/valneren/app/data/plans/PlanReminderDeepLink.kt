/*
 * Names the intent extra that asks to open today's plan.
 */
package com.valneren.app.data.plans

object PlanReminderDeepLink {
    const val EXTRA_OPEN_PLAN_TODAY = "open_plan_today"
}
