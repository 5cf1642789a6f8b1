/*
 * Works out whether previous and next are available and picks the button labels. It uses plan-step
 * navigation when a plan context is given, and plain chapter navigation otherwise.
 */
package com.valneren.app.ui.reader

import com.valneren.app.R
import com.valneren.app.ui.localization.AppStrings

data class ReaderChapterNavUi(
    val canGoPrev: Boolean,
    val canGoNext: Boolean,
    val prevLabel: String,
    val nextLabel: String,
    val endLabel: String,
)

fun readerChapterNavUi(
    planContext: PlanReaderContext?,
    chapter: Int,
    chaptersCount: Int,
    strings: AppStrings,
): ReaderChapterNavUi {
    val inPlanMode = planContext != null
    /**
     * In plan mode only the step index matters. Otherwise chapters count from 1, so chapter 1 has
     * no previous.
     */
    val canGoPrev =
        if (inPlanMode) (planContext?.stepIndex ?: 0) > 0
        else chapter > 1
    val canGoNext =
        if (inPlanMode) {
            val steps = planContext?.steps.orEmpty()
            val stepIndex = planContext?.stepIndex ?: 0
            // Next is allowed only before the last step. For example, with three steps and
            // stepIndex 2 this gives false, and an empty step list always gives false.
            stepIndex >= 0 && stepIndex < steps.size - 1
        } else {
            chapter < chaptersCount
        }
    val prevLabel =
        if (inPlanMode) strings.get(R.string.reader_previous_in_plan)
        else strings.get(R.string.reader_previous)
    val nextLabel =
        if (inPlanMode) strings.get(R.string.reader_next_in_plan)
        else strings.get(R.string.reader_next)
    val endLabel =
        if (inPlanMode) strings.get(R.string.reader_reading_done_today)
        else strings.get(R.string.reader_end_of_book)
    return ReaderChapterNavUi(
        canGoPrev = canGoPrev,
        canGoNext = canGoNext,
        prevLabel = prevLabel,
        nextLabel = nextLabel,
        endLabel = endLabel,
    )
}
