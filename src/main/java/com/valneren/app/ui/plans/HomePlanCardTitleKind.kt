package com.valneren.app.ui.plans

/** Which semantic label the home plan card shows: calendar-day "Today" vs manually chosen "Focus" day. */
enum class HomePlanCardTitleKind {
    /**
     * Used only in Calendar mode when no focus day is set.
     */
    Today,
    Focus,
}
