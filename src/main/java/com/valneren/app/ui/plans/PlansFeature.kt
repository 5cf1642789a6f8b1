package com.valneren.app.ui.plans

import com.valneren.app.R
import com.valneren.app.data.BibleBook
import com.valneren.app.data.nav.ReadingProgressRepository
import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.data.plans.PlanDayIndexCalculator
import com.valneren.app.data.plans.PlanFocusDayResult
import com.valneren.app.data.plans.PlanFocusMode
import com.valneren.app.data.plans.PlanReadingProgressRepository
import com.valneren.app.data.plans.PlanReminderScheduler
import com.valneren.app.data.plans.ReadingPlanEngine
import com.valneren.app.data.plans.ReadingPlansCatalog
import com.valneren.app.data.plans.ReadingPlansProgressRepository
import com.valneren.app.data.plans.calculateBehindStatus
import com.valneren.app.data.plans.resolveFocusDayIndex
import com.valneren.app.data.user.ReadingPlanProgressEntity
import com.valneren.app.ui.localization.AppStrings
import kotlinx.coroutines.flow.first

/**
 * Builds every plan screen's state for the current translation and carries out the plan actions
 * (start, restart, day marks, focus mode, catch-up, reminder). The active plan is the one row per
 * translation that ReadingPlansProgressRepository keeps active.
 */
class PlansFeature(
    private val translationCode: () -> String,
    private val plansProgressRepository: ReadingPlansProgressRepository,
    private val planReadingProgressRepository: PlanReadingProgressRepository,
    private val readingProgressRepository: ReadingProgressRepository,
    private val plansEngine: ReadingPlanEngine,
    private val reminderScheduler: PlanReminderScheduler,
    private val strings: AppStrings,
) {
    private val rangeStrings = ChapterRangeStrings(
        chaptersLabel = strings.get(R.string.plans_chapters_label),
        chapterLabel = { strings.get(R.string.plans_chapter_label, it) },
        chapterRangeLabel = { start, end, count -> strings.get(R.string.plans_chapter_range, start, end, count) },
    )

    suspend fun buildHomeCard(books: List<BibleBook>): HomePlanCardUiModel {
        val active = activePlan() ?: return HomePlanCardUiModel(
            title = strings.get(R.string.plans_home_title),
            subtitle = strings.get(R.string.plans_home_subtitle),
            ctaPrimary = strings.get(R.string.plans_cta_open),
            primaryAction = HomePlanPrimaryAction.OpenPlans,
        )
        val planId = active.planId
        val days = days(planId)
        val focus = focus(active)
        val steps = plansEngine.dayReadings(planId, focus.focusDayIndex)
        val progress = planReadingProgressRepository.getProgress(translationCode(), planId, focus.focusDayIndex)
        val titleKind = homePlanCardTitleKind(
            planReadingProgressRepository.getFocusMode(translationCode(), planId),
            planReadingProgressRepository.getFocusDayOverride(translationCode(), planId),
        )
        val title = if (titleKind == HomePlanCardTitleKind.Today) R.string.plans_card_today_title else R.string.plans_card_focus_title
        val subtitle = "${planTitle(planId)} · ${strings.get(R.string.plans_day_of_total, focus.focusDayIndex + 1, days)}"
        return when (val action = homePlanPrimaryActionForFocusDay(planId, focus.focusDayIndex, steps, progress, focus.isPlanCompleted)) {
            is HomePlanPrimaryAction.ContinueReading -> {
                val verse = resumeVerse(action.bookCode, action.chapter)
                val ref = PlanChapterRef(action.bookCode, action.chapter)
                HomePlanCardUiModel(
                    title = strings.get(title),
                    subtitle = subtitle,
                    ctaPrimary = strings.get(R.string.home_plan_continue_cta_with_verse, verse),
                    continueHint = strings.get(R.string.home_plan_continue_hint, "${ref.toBookTitle(bookNames(books))} ${ref.chapter}"),
                    primaryAction = action.copy(verse = verse),
                )
            }
            else -> HomePlanCardUiModel(strings.get(title), subtitle, strings.get(R.string.plans_cta_open_today), primaryAction = action)
        }
    }

    suspend fun buildPlansList(books: List<BibleBook>): PlansListUiState {
        val active = activePlan()
        val cards = ReadingPlansCatalog.definitions.map { def ->
            val isActive = def.id == active?.planId
            PlanCardUiModel(
                planId = def.id,
                title = planTitle(def.id),
                description = planDescription(def.id),
                progressText = active?.takeIf { isActive }
                    ?.let { strings.get(R.string.plans_day_of_total, focus(it).focusDayIndex + 1, def.totalDays) },
                isActive = isActive,
                primaryCta = strings.get(if (isActive) R.string.plans_cta_open_today else R.string.common_start),
            )
        }
        val reminder = active?.let { ReminderUiState(it.reminderEnabled, it.reminderTimeMinutes, REMINDER_TIME_OPTIONS) }
        return PlansListUiState(cards, reminder)
    }

    /** Null when no plan is active or every day of the active plan is done. */
    suspend fun buildToday(books: List<BibleBook>): PlanTodayUiState? {
        val active = activePlan() ?: return null
        val focus = focus(active)
        if (focus.isPlanCompleted) return null
        val planId = active.planId
        val dayIndex = focus.focusDayIndex
        val refs = plansEngine.dayReadings(planId, dayIndex)
        val doneSteps = planReadingProgressRepository.getProgress(translationCode(), planId, dayIndex).doneStepsCount(refs.size)
        val names = bookNames(books)
        val readings = groupConsecutiveChapters(refs).map { group ->
            val stepCount = group.endIndex - group.startIndex + 1
            val done = (doneSteps - group.startIndex).coerceIn(0, stepCount)
            PlanReadingUiModel(
                bookCode = group.bookCode,
                chapterStart = group.chapterStart,
                chapterEnd = group.chapterEnd,
                title = refs[group.startIndex].toBookTitle(names),
                subtitle = chapterRangeSubtitle(group.chapterStart, group.chapterEnd, rangeStrings),
                chapters = refs.subList(group.startIndex, group.endIndex + 1).map { it.chapter },
                doneChapters = done,
                totalChapters = stepCount,
                continueChapter = refs[group.startIndex + done.coerceAtMost(stepCount - 1)].chapter,
            )
        }
        val behind = calculateBehindStatus(calendarDay(active), completedDays(planId))
        val mode = planReadingProgressRepository.getFocusMode(translationCode(), planId)
        return PlanTodayUiState(
            planId = planId,
            title = planTitle(planId),
            dayIndex = dayIndex,
            dayLabel = dayLabel(dayIndex),
            readings = readings,
            completed = plansProgressRepository.isDayCompleted(translationCode(), planId, dayIndex),
            totalChapters = refs.size,
            doneChapters = doneSteps,
            continueReading = continuePoint(planId, dayIndex, refs, names)
                ?.let { (ref, verse, label) -> PlanContinueUiModel(ref.bookCode, ref.chapter, verse, label) },
            nextDayIndex = nextDay(planId, dayIndex),
            behind = behind.takeIf { it.isBehind && mode == PlanFocusMode.Calendar }?.let {
                PlanBehindUiModel(
                    daysMissed = it.behindDays,
                    title = strings.get(R.string.plans_behind_title, it.behindDays),
                    subtitle = strings.get(R.string.plans_behind_subtitle),
                    primaryAction = strings.get(R.string.plans_catch_up),
                    secondaryAction = strings.get(R.string.plans_focus_progress),
                )
            },
        )
    }

    fun buildCompleted(planId: String): PlanCompletedUiState = PlanCompletedUiState(
        planId = planId,
        title = strings.get(R.string.plans_completed_title),
        subtitle = "${planTitle(planId)}. ${strings.get(R.string.plans_completed_subtitle)}",
        primaryCta = strings.get(R.string.plans_restart),
        secondaryCta = strings.get(R.string.home_all_plans),
    )

    suspend fun buildDayList(planId: String, startedAtEpochMs: Long): PlanDayListUiState {
        val completed = completedDays(planId)
        val calendar = PlanDayIndexCalculator.dayIndex(startedAtEpochMs, System.currentTimeMillis())
        val focus = focus(planId, calendar, completed)
        val items = plansEngine.schedule(planId).mapIndexed { index, refs ->
            PlanDayListItemUiModel(
                dayIndex = index,
                label = dayLabel(index),
                chaptersCount = refs.size,
                isCompleted = index in completed,
                isFocusDay = index == focus.focusDayIndex && !focus.isPlanCompleted,
            )
        }
        return PlanDayListUiState(
            planId = planId,
            title = planTitle(planId),
            days = days(planId),
            focusMode = planReadingProgressRepository.getFocusMode(translationCode(), planId),
            canCatchUp = calculateBehindStatus(calendar, completed).isBehind,
            items = items,
        )
    }

    suspend fun buildPlanDay(books: List<BibleBook>, planId: String, dayIndex: Int): PlanDayUiState {
        val refs = plansEngine.dayReadings(planId, dayIndex)
        val doneSteps = planReadingProgressRepository.getProgress(translationCode(), planId, dayIndex).doneStepsCount(refs.size)
        val names = bookNames(books)
        return PlanDayUiState(
            planId = planId,
            title = planTitle(planId),
            dayIndex = dayIndex,
            dayLabel = dayLabel(dayIndex),
            steps = refs.mapIndexed { index, ref ->
                PlanDayStepUiModel(index, ref.bookCode, ref.chapter, "${ref.toBookTitle(names)} ${ref.chapter}", planDayStepStatus(index, doneSteps, refs.size))
            },
            completed = plansProgressRepository.isDayCompleted(translationCode(), planId, dayIndex),
            continueReading = continuePoint(planId, dayIndex, refs, names)
                ?.let { (ref, verse, label) -> PlanDayContinueUiModel(ref.bookCode, ref.chapter, verse, label) },
            nextDayIndex = nextDay(planId, dayIndex),
        )
    }

    suspend fun buildDetails(books: List<BibleBook>, planId: String): PlanDetailsUiState {
        val names = bookNames(books)
        val chapters = plansEngine.chapters(planId)
        val dayOne = groupConsecutiveChapters(plansEngine.dayReadings(planId, 0)).map { group ->
            "${names[group.bookCode] ?: group.bookCode} · ${chapterRangeSubtitle(group.chapterStart, group.chapterEnd, rangeStrings)}"
        }
        val isActive = activePlan()?.planId == planId
        return PlanDetailsUiState(
            planId = planId,
            title = planTitle(planId),
            description = planDescription(planId),
            metaLine = strings.get(R.string.plans_meta_line, days(planId), chapters.size),
            bookNames = chapters.map { it.bookCode }.distinct().map { names[it] ?: it },
            previewTitle = strings.get(R.string.plans_preview_day_one),
            previewLines = dayOne,
            isActive = isActive,
            primaryCta = strings.get(if (isActive) R.string.plans_cta_open_today else R.string.common_start),
        )
    }

    suspend fun buildRouteForDay(planId: String, dayIndex: Int): PlanDayRoute =
        PlanDayRoute(planId, dayIndex, dayLabel(dayIndex), plansEngine.dayReadings(planId, dayIndex))

    /** The route of the calendar day counted from the plan's start. */
    suspend fun buildRouteForToday(planId: String, startedAtEpochMs: Long): PlanDayRoute {
        val calendar = PlanDayIndexCalculator.dayIndex(startedAtEpochMs, System.currentTimeMillis())
        return buildRouteForDay(planId, calendar.coerceAtMost((days(planId) - 1).coerceAtLeast(0)))
    }

    /** Makes the plan the translation's active one from day 0, with no day marks or step progress. */
    suspend fun startPlan(planId: String) {
        plansProgressRepository.startPlan(translationCode(), planId)
        planReadingProgressRepository.bumpProgressGeneration(translationCode(), planId)
    }

    suspend fun restartPlan(planId: String) = startPlan(planId)

    /** Stores the active plan's reminder and schedules or cancels the daily work. */
    suspend fun setReminder(enabled: Boolean, timeMinutes: Int) {
        val active = activePlan() ?: return
        plansProgressRepository.setReminder(translationCode(), active.planId, enabled, timeMinutes)
        if (enabled) reminderScheduler.scheduleAt(timeMinutes, translationCode()) else reminderScheduler.cancel(translationCode())
    }

    suspend fun toggleDayCompleted(planId: String, dayIndex: Int) {
        plansProgressRepository.toggleDayCompleted(translationCode(), planId, dayIndex)
    }

    suspend fun setFocusMode(planId: String, mode: PlanFocusMode) {
        planReadingProgressRepository.setFocusMode(translationCode(), planId, mode)
    }

    /** Focuses the first day after the last one marked done, so the user reads on from there. */
    suspend fun catchUp(planId: String) {
        val plan = plansProgressRepository.getPlan(translationCode(), planId) ?: return
        val behind = calculateBehindStatus(calendarDay(plan), completedDays(planId))
        planReadingProgressRepository.setFocusDayOverride(translationCode(), planId, behind.maxCompletedDayIndex + 1)
    }

    /**
     * Moves an active plan of another translation to the current one; a reminder that was on moves
     * with it, since the pending work is keyed by the old translation and would find no plan.
     */
    suspend fun ensureActivePlanForTranslation() {
        val migration = plansProgressRepository.ensureActivePlanForTranslation(translationCode()) ?: return
        val moved = plansProgressRepository.getPlan(migration.toTranslationCode, migration.planId) ?: return
        if (moved.reminderEnabled) {
            reminderScheduler.cancel(migration.fromTranslationCode)
            reminderScheduler.scheduleAt(moved.reminderTimeMinutes, migration.toTranslationCode)
        }
    }

    private suspend fun activePlan(): ReadingPlanProgressEntity? =
        plansProgressRepository.observeActivePlan(translationCode()).first()

    private suspend fun completedDays(planId: String): Set<Int> =
        plansProgressRepository.observeCompletions(translationCode(), planId).first().map { it.dayIndex }.toSet()

    private fun calendarDay(plan: ReadingPlanProgressEntity): Int =
        PlanDayIndexCalculator.dayIndex(plan.startedAtEpochMs, System.currentTimeMillis())

    private suspend fun focus(plan: ReadingPlanProgressEntity): PlanFocusDayResult =
        focus(plan.planId, calendarDay(plan), completedDays(plan.planId))

    private suspend fun focus(planId: String, calendarDay: Int, completed: Set<Int>): PlanFocusDayResult =
        resolveFocusDayIndex(
            days = days(planId),
            mode = planReadingProgressRepository.getFocusMode(translationCode(), planId),
            calendarDayIndex = calendarDay,
            focusDayOverride = planReadingProgressRepository.getFocusDayOverride(translationCode(), planId),
            completedDays = completed,
        )

    /** The step to go on with, the verse to open it at and the label that says so; null when all are done. */
    private suspend fun continuePoint(
        planId: String,
        dayIndex: Int,
        refs: List<PlanChapterRef>,
        names: Map<String, String>,
    ): Triple<PlanChapterRef, Int, String>? {
        val progress = planReadingProgressRepository.getProgress(translationCode(), planId, dayIndex)
        val ref = progress.continueStepIndex(refs.size)?.let(refs::getOrNull) ?: return null
        val verse = resumeVerse(ref.bookCode, ref.chapter)
        val place = "${ref.toBookTitle(names)} ${ref.chapter}"
        val label = if (verse > 1) {
            strings.get(R.string.plans_continue_from_with_verse, place, verse)
        } else {
            strings.get(R.string.plans_continue_from, place)
        }
        return Triple(ref, verse, label)
    }

    /** The last read verse when the last place is this chapter, else 1. */
    private suspend fun resumeVerse(bookCode: String, chapter: Int): Int =
        readingProgressRepository.observeLastPlace().first()
            ?.takeIf { it.bookCode == bookCode && it.chapter == chapter }
            ?.verse?.takeIf { it > 0 } ?: 1

    private suspend fun nextDay(planId: String, dayIndex: Int): Int? = (dayIndex + 1).takeIf { it < days(planId) }

    private fun days(planId: String): Int = ReadingPlansCatalog.definitions.firstOrNull { it.id == planId }?.totalDays ?: 0

    private fun dayLabel(dayIndex: Int): String = strings.get(R.string.plans_day_short, dayIndex + 1)

    private fun bookNames(books: List<BibleBook>): Map<String, String> = books.associate { it.code to it.name }

    private fun planTitle(planId: String): String =
        ReadingPlansCatalog.textResOrNull(planId)?.let { strings.get(it.titleResId) } ?: strings.get(R.string.plans_unknown_title)

    private fun planDescription(planId: String): String =
        ReadingPlansCatalog.textResOrNull(planId)?.let { strings.get(it.descriptionResId) }
            ?: strings.get(R.string.plans_unknown_description)

    private companion object {
        /** Reminder times offered in the sheet, in minutes after midnight; 09:00 is the default. */
        val REMINDER_TIME_OPTIONS = listOf(6 * 60, 7 * 60, 8 * 60, 9 * 60, 12 * 60, 18 * 60, 20 * 60, 21 * 60)
    }
}
