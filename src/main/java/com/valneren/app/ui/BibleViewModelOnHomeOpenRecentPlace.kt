package com.valneren.app.ui

import com.valneren.app.data.nav.RecentPlaceSource
import com.valneren.app.ui.home.RecentPlaceUiModel
import com.valneren.app.ui.plans.findPlanStepLocation
import kotlinx.coroutines.flow.first

/**
 * Open the place a recent-row was tapped on.
 *
 * When the recent item's source is Plans and the user's active plan still contains
 * a step for the same (book, chapter), the tap opens that step via the plan reader,
 * carrying the item's verse. When there is no active plan, or the active plan has no
 * matching step, fall back to the linear recent-open behavior.
 */
internal suspend fun BibleViewModel.openHomeRecentPlace(item: RecentPlaceUiModel) {
    // Only Plans-sourced rows can map to a plan step; every other source opens linearly with its
    // verse.
    if (item.source != RecentPlaceSource.Plans) {
        readerNavLogic.onOpenRecent(item.bookCode, item.chapter, item.verse)
        return
    }
    // first() reads one snapshot of the active plan, so the tap acts once rather than following
    // later plan changes.
    val active = plansProgressRepository.observeActivePlan(currentTranslationCode).first()
    if (active == null) {
        readerNavLogic.onOpenRecent(item.bookCode, item.chapter, item.verse)
    } else {
        val schedule = plansEngine.schedule(active.planId)
        // Matching uses book and chapter only, so any verse in a scheduled chapter finds the step.
        val hit = findPlanStepLocation(schedule, item.bookCode, item.chapter)
        if (hit != null) {
            // Carry the recent row's verse into the opened plan step.
            plansLogic.onContinuePlanReadingWithVerse(
                active.planId,
                hit.dayIndex,
                item.bookCode,
                item.chapter,
                item.verse,
            )
        } else {
            // A plan without this chapter falls back to the same linear open as non-plan rows.
            readerNavLogic.onOpenRecent(item.bookCode, item.chapter, item.verse)
        }
    }
}
