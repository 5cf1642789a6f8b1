/*
 * Turns reading-plan UI events into calls on the plan repositories and PlansFeature, then writes
 * the resulting screen into the shared BibleScreenState flow. Navigation handlers that move to a
 * new screen kind push the current state onto the session back stack synchronously, before
 * launching the coroutine that builds the next screen. Most handlers read the active plan with
 * first(), taking one snapshot of the flow rather than collecting it. Plan reading goes through
 * openPlanReadingInternal, which records recent place, last place, the session's plan day and step
 * progress before showing ChapterContent with a PlanReaderContext. Two top-level pure functions
 * decide the resume verse and when scrolling to the end confirms a day's final step.
 */
package com.valneren.app.ui.logic

import com.valneren.app.data.nav.LastReadingPlace
import com.valneren.app.data.nav.ReadingProgressRepository
import com.valneren.app.data.nav.RecentPlaceSource
import com.valneren.app.data.nav.RecentPlacesRepository
import com.valneren.app.data.plans.PlanFocusMode
import com.valneren.app.data.plans.PlanReadingProgressRepository
import com.valneren.app.data.plans.ReadingPlansProgressRepository
import com.valneren.app.ui.BibleScreenState
import com.valneren.app.ui.plans.PlansFeature
import com.valneren.app.ui.reader.PlanReaderContext
import com.valneren.app.ui.reader.ReaderLoadedChapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * openChapter is a suspend callback whose null result makes plan reading stop before any progress
 * is written. translationCode is invoked on every repository call, so each lookup uses the
 * translation current at that moment.
 */
class BiblePlansLogic(
    private val scope: CoroutineScope,
    private val state: MutableStateFlow<BibleScreenState>,
    private val session: BibleSession,
    private val plansProgressRepository: ReadingPlansProgressRepository,
    private val plansFeature: PlansFeature,
    private val planReadingProgressRepository: PlanReadingProgressRepository,
    private val recentPlacesRepository: RecentPlacesRepository,
    private val readingProgressRepository: ReadingProgressRepository,
    private val openChapter: suspend (bookCode: String, chapter: Int) -> OpenedChapter?,
    private val translationCode: () -> String
) {
    fun onOpenPlans() {
        val current = state.value
        // The guard keeps repeated entries from a plans screen from stacking duplicates, for
        // example when the reminder handlers call this again after saving.
        if (current !is BibleScreenState.PlansList && current !is BibleScreenState.PlanToday) {
            session.pushBackState(current)
        }
        scope.launch {
            // Runs before the list is built so the list reflects the active plan for the current
            // translation.
            ensureActivePlanForCurrentTranslation()
            val items = plansFeature.buildPlansList(session.booksCache)
            state.value = BibleScreenState.PlansList(session.booksCache, items)
        }
    }

    fun onPlanStartOrOpen(planId: String) {
        scope.launch {
            val activePlan = plansProgressRepository.observeActivePlan(translationCode()).first()
            // A plan is started only when no plan or a different plan is active; reopening the
            // active plan keeps its progress.
            if (activePlan?.planId != planId) {
                plansFeature.startPlan(planId)
            }
            openToday(pushOrigin = true)
        }
    }

    fun onOpenPlanToday() {
        scope.launch { openToday(pushOrigin = true) }
    }

    fun onPlanReminderEnabledChange(enabled: Boolean) {
        scope.launch {
            val activePlan = plansProgressRepository.observeActivePlan(translationCode()).first()
            // Falls back to 09:00 when no plan is active
            val timeMinutes = activePlan?.reminderTimeMinutes ?: 540
            plansFeature.setReminder(enabled, timeMinutes)
            // setReminder takes both fields, so the unchanged time is read from the active plan;
            // the plans list is then rebuilt to show the new value.
            onOpenPlans()
        }
    }

    fun onPlanReminderTimeChange(timeMinutes: Int) {
        scope.launch {
            val activePlan = plansProgressRepository.observeActivePlan(translationCode()).first()
            // With no active plan, a time change is saved with the reminder disabled.
            val enabled = activePlan?.reminderEnabled ?: false
            plansFeature.setReminder(enabled, timeMinutes)
            onOpenPlans()
        }
    }

    fun onTogglePlanDayCompleted(planId: String, dayIndex: Int) {
        scope.launch {
            plansFeature.toggleDayCompleted(planId, dayIndex)
            val current = state.value
            // On PlanDay the day screen is rebuilt, and onOpenPlanDay pushes nothing because the
            // state is already PlanDay; elsewhere Today is refreshed without pushing.
            if (current !is BibleScreenState.PlanDay) {
                openToday(pushOrigin = false)
            } else {
                onOpenPlanDay(planId, dayIndex)
            }
        }
    }

    fun onOpenPlanStepFromReader(planId: String, dayIndex: Int, stepIndex: Int) {
        // The step comes from the reader's own plan context; if the state is not ChapterContent,
        // has no plan context or the index is out of range, nothing happens.
        val step = (state.value as? BibleScreenState.ChapterContent)
            ?.planContext
            ?.steps
            ?.getOrNull(stepIndex)
            ?: return
        onOpenPlanReading(
            planId = planId,
            dayIndex = dayIndex,
            bookCode = step.bookCode,
            chapter = step.chapter
        )
    }

    fun onOpenPlanReading(planId: String, dayIndex: Int, bookCode: String, chapter: Int) {
        // Captured before launch so the reader's origin is the screen the event came from, even if
        // the state changes before the coroutine runs.
        val planOrigin = state.value
        scope.launch {
            openPlanReadingInternal(
                origin = planOrigin,
                planId = planId,
                dayIndex = dayIndex,
                bookCode = bookCode,
                chapter = chapter,
                verse = 1
            )
        }
    }

    fun onContinuePlanReading(planId: String, dayIndex: Int, bookCode: String, chapter: Int) {
        // A null preferred verse means resuming from the last read place when it matches this
        // chapter.
        onContinuePlanReadingWithVerse(
            planId = planId,
            dayIndex = dayIndex,
            bookCode = bookCode,
            chapter = chapter,
            preferredVerse = null
        )
    }

    fun onContinuePlanReadingWithVerse(
        planId: String,
        dayIndex: Int,
        bookCode: String,
        chapter: Int,
        preferredVerse: Int?
    ) {
        val planOrigin = state.value
        scope.launch {
            val lastRead = readingProgressRepository.observeLastPlace().first()
            // Example: no preferred verse, last place John 3:16, opening John 3 gives 16; opening
            // John 4 gives null, so verse 1.
            val verse = resolvePlanResumeVerse(preferredVerse, lastRead, bookCode, chapter) ?: 1
            openPlanReadingInternal(
                origin = planOrigin,
                planId = planId,
                dayIndex = dayIndex,
                bookCode = bookCode,
                chapter = chapter,
                verse = verse
            )
        }
    }

    private suspend fun openPlanReadingInternal(
        origin: BibleScreenState,
        planId: String,
        dayIndex: Int,
        bookCode: String,
        chapter: Int,
        verse: Int
    ) {
        val route = plansFeature.buildRouteForDay(planId, dayIndex)
        // Falls back to the first step when the chapter is not part of the day's route
        val stepIndex = route.steps.indexOfFirst { step ->
            step.bookCode == bookCode && step.chapter == chapter
        }.takeIf { it >= 0 } ?: 0
        // Returning here leaves the state and all stored progress untouched. The book code stored
        // below comes from the opened book, not the argument.
        val opened = openChapter(bookCode, chapter) ?: return
        recentPlacesRepository.addPlace(
            translationCode = translationCode(),
            bookCode = opened.book.code,
            chapter = chapter,
            verse = verse,
            source = RecentPlaceSource.Plans
        )
        readingProgressRepository.setLastPlace(
            LastReadingPlace(
                bookCode = opened.book.code,
                chapter = chapter,
                verse = verse
            )
        )
        // Uses the route's plan and day values, as do the progress update and reader context
        // below.
        readingProgressRepository.setLastSessionPlan(route.planId, route.dayIndex)
        // Because of the fallback above, opening a chapter outside the route marks step 0 as
        // opened.
        planReadingProgressRepository.updateOnStepOpened(
            translationCode = translationCode(),
            planId = route.planId,
            dayIndex = route.dayIndex,
            stepIndex = stepIndex
        )
        // The reader starts with only the opened chapter loaded and scrolls to the resolved verse.
        state.value = BibleScreenState.ChapterContent(
            book = opened.book,
            chapter = chapter,
            loadedChapters = listOf(
                ReaderLoadedChapter(
                    chapter = chapter,
                    verses = opened.verses
                )
            ),
            scrollToVerse = verse,
            planContext = PlanReaderContext(
                planId = route.planId,
                dayIndex = route.dayIndex,
                dayLabel = route.dayLabel,
                steps = route.steps,
                stepIndex = stepIndex
            ),
            chaptersCount = opened.chaptersCount,
            origin = origin
        )
    }

    fun onOpenPlanDetails(planId: String) {
        val current = state.value
        // Same push guard as the other screen openers: rebuilding the same screen replaces it
        // instead of stacking it.
        if (current !is BibleScreenState.PlanDetails) {
            session.pushBackState(current)
        }
        scope.launch {
            val details = plansFeature.buildDetails(session.booksCache, planId)
            state.value = BibleScreenState.PlanDetails(session.booksCache, details)
        }
    }

    fun onOpenPlanDays(planId: String) {
        val current = state.value
        if (current !is BibleScreenState.PlanDayList) {
            session.pushBackState(current)
        }
        scope.launch {
            val activePlan = plansProgressRepository.observeActivePlan(translationCode()).first()
            // Opening the day list starts the plan if another one is active, as onPlanStartOrOpen
            // does.
            if (activePlan?.planId != planId) {
                plansFeature.startPlan(planId)
            }
            val plan = plansProgressRepository.getPlan(translationCode(), planId)
            // With no stored plan record, the day list is computed as if the plan started now.
            val startedAtEpochMs = plan?.startedAtEpochMs ?: System.currentTimeMillis()
            val days = plansFeature.buildDayList(planId, startedAtEpochMs)
            state.value = BibleScreenState.PlanDayList(session.booksCache, days)
        }
    }

    fun onOpenPlanDay(planId: String, dayIndex: Int) {
        val current = state.value
        if (current !is BibleScreenState.PlanDay) {
            session.pushBackState(current)
        }
        scope.launch {
            val day = plansFeature.buildPlanDay(session.booksCache, planId, dayIndex)
            state.value = BibleScreenState.PlanDay(session.booksCache, day)
        }
    }

    fun onPlanFocusModeChange(planId: String, mode: PlanFocusMode) {
        scope.launch {
            // Focus mode and catch-up changes rebuild the day list in place without pushing a back
            // state.
            plansFeature.setFocusMode(planId, mode)
            val plan = plansProgressRepository.getPlan(translationCode(), planId)
            val startedAtEpochMs = plan?.startedAtEpochMs ?: System.currentTimeMillis()
            val days = plansFeature.buildDayList(planId, startedAtEpochMs)
            state.value = BibleScreenState.PlanDayList(session.booksCache, days)
        }
    }

    fun onCatchUp(planId: String) {
        scope.launch {
            plansFeature.catchUp(planId)
            val plan = plansProgressRepository.getPlan(translationCode(), planId)
            val startedAtEpochMs = plan?.startedAtEpochMs ?: System.currentTimeMillis()
            val days = plansFeature.buildDayList(planId, startedAtEpochMs)
            state.value = BibleScreenState.PlanDayList(session.booksCache, days)
        }
    }

    fun onTodayCatchUp(planId: String) {
        // The Today variants refresh Today without pushing, so back navigation is unchanged.
        scope.launch {
            plansFeature.catchUp(planId)
            openToday(pushOrigin = false)
        }
    }

    fun onTodaySwitchToProgress(planId: String) {
        scope.launch {
            plansFeature.setFocusMode(planId, PlanFocusMode.Progress)
            openToday(pushOrigin = false)
        }
    }

    fun onMarkPlanDayDoneFromReader(planId: String, dayIndex: Int) {
        scope.launch {
            val route = plansFeature.buildRouteForDay(planId, dayIndex)
            // All steps of the day are confirmed using the route's step count before the day
            // itself is marked completed.
            planReadingProgressRepository.confirmAllStepsCompleted(
                translationCode = translationCode(),
                planId = planId,
                dayIndex = dayIndex,
                totalSteps = route.steps.size
            )
            plansProgressRepository.ensureDayCompleted(translationCode(), planId, dayIndex)
            // Pushes whatever state is current at that moment, usually the reader, since it is not
            // PlanDay.
            onOpenPlanDay(planId, dayIndex)
        }
    }

    fun onRestartCompletedPlan(planId: String) {
        scope.launch {
            plansFeature.restartPlan(planId)
            openToday(pushOrigin = false)
        }
    }

    /**
     * Called on scroll, so the checks run synchronously and return early; a coroutine is launched
     * only when the last step should be confirmed.
     */
    fun onPlanVisibleVerseChanged(visibleChapter: Int, visibleVerse: Int) {
        val current = state.value as? BibleScreenState.ChapterContent ?: return
        val context = current.planContext ?: return
        val expectedStep = context.steps.getOrNull(context.stepIndex) ?: return
        val chapterData = current.loadedChapters.firstOrNull { it.chapter == visibleChapter } ?: return
        // Uses the highest verse number of the visible loaded chapter; null, empty or non-positive
        // verse lists stop here.
        val lastVerse = chapterData.verses?.maxOfOrNull { it.number }?.takeIf { it > 0 } ?: return
        val shouldConfirm = shouldConfirmLastPlanStepOnVisibleVerse(
            stepIndex = context.stepIndex,
            totalSteps = context.steps.size,
            stepBookCode = expectedStep.bookCode,
            stepChapter = expectedStep.chapter,
            currentBookCode = current.book.code,
            visibleChapter = visibleChapter,
            visibleVerse = visibleVerse,
            lastVerseNumber = lastVerse
        )
        if (!shouldConfirm) return
        scope.launch {
            val progress = planReadingProgressRepository.getProgress(
                translationCode = translationCode(),
                planId = context.planId,
                dayIndex = context.dayIndex
            )
            // Repeated scroll events at the end of the chapter do not confirm the same step again.
            if (progress.completedSteps.contains(context.stepIndex)) return@launch
            planReadingProgressRepository.confirmStepCompleted(
                translationCode = translationCode(),
                planId = context.planId,
                dayIndex = context.dayIndex,
                stepIndex = context.stepIndex
            )
        }
    }

    /**
     * pushOrigin only affects the back stack; callers refreshing Today after an action pass false
     * to avoid stacking Today on itself.
     */
    private suspend fun openToday(pushOrigin: Boolean) {
        if (pushOrigin) {
            val current = state.value
            if (current !is BibleScreenState.PlanToday) {
                session.pushBackState(current)
            }
        }
        ensureActivePlanForCurrentTranslation()
        // Read before buildToday so a null Today can be split into two cases below.
        val activePlan = plansProgressRepository.observeActivePlan(translationCode()).first()
        val today = plansFeature.buildToday(session.booksCache)
        // A null Today with no active plan falls back to the plans list; with an active plan it
        // shows the completed screen for that plan.
        if (today != null) {
            state.value = BibleScreenState.PlanToday(session.booksCache, today)
        } else {
            if (activePlan == null) {
                val items = plansFeature.buildPlansList(session.booksCache)
                state.value = BibleScreenState.PlansList(session.booksCache, items)
            } else {
                state.value = BibleScreenState.PlanCompleted(
                    session.booksCache,
                    plansFeature.buildCompleted(activePlan.planId)
                )
            }
        }
    }

    /**
     * Single entry point for ensuring the active plan, used by both the plans list and Today.
     */
    private suspend fun ensureActivePlanForCurrentTranslation() {
        plansFeature.ensureActivePlanForTranslation()
    }

}

/**
 * Example: preferred 5 gives 5; preferred 0 is ignored and the last place is tried; last place in
 * another book or chapter gives null; a null or 0 stored verse gives null.
 */
internal fun resolvePlanResumeVerse(
    preferredVerse: Int?,
    lastPlace: LastReadingPlace?,
    bookCode: String,
    chapter: Int,
): Int? {
    preferredVerse?.takeIf { it > 0 }?.let { return it }

    val last = lastPlace ?: return null
    if (last.bookCode != bookCode || last.chapter != chapter) return null

    return last.verse?.takeIf { it > 0 }
}

/**
 * Example: 3 steps, stepIndex 2, step Genesis 5 with last verse 32 and Genesis 5 visible: verse 32
 * gives true, verse 31 false; stepIndex 1 is false because only the final step counts.
 */
internal fun shouldConfirmLastPlanStepOnVisibleVerse(
    stepIndex: Int,
    totalSteps: Int,
    stepBookCode: String,
    stepChapter: Int,
    currentBookCode: String,
    visibleChapter: Int,
    visibleVerse: Int,
    lastVerseNumber: Int,
): Boolean {
    if (totalSteps <= 0) return false
    if (stepIndex != totalSteps - 1) return false
    if (stepBookCode != currentBookCode) return false
    if (visibleChapter != stepChapter) return false
    if (lastVerseNumber <= 0) return false

    return visibleVerse >= lastVerseNumber
}
