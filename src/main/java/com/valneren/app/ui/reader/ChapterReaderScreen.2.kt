package com.valneren.app.ui.reader

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextLayoutResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleVerse
import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.user.UserBibleRepository

// This file holds one section of the chapter reader screen: default callbacks, small state
// accessors, the visible-verse bookkeeping, lifecycle persistence, and the builder that lays
// out the lazy list of chapter items. Members declared in other sections and used here:
//   fun introItemContent(book: BibleBook, chapter: ReaderLoadedChapter, itemScope: LazyItemScope)
//   fun navFooterContent(ui: ReaderChapterNavUi, navEnabled: Boolean, onPrevClick: () -> Unit, onNextClick: () -> Unit, footerLabel: String, itemScope: LazyItemScope)
//   fun planEndActionsContent(context: PlanReaderContext, onPlanAction: (String, Int) -> Unit, onPlanComplete: (String, Int) -> Unit, itemScope: LazyItemScope)
//   fun setSelectedVerses(state: MutableState<Set<Int>>, verses: Set<Int>)
//   fun setVisiblePlace(state: MutableState<SequentialVisiblePlace>, place: SequentialVisiblePlace)
//   class FlowTopAnchor(scrollOffset: Int, charOffset: Int?)
//   ChapterSpacer, AppendSentinel, BottomListPadding (item contents without captured state)
//   flowItemContent (used by name only)

internal val defaultOnOpenPlan: (String, Int) -> Unit = { _, _ -> }

internal val defaultOnBack: () -> Unit = {}

internal val defaultOnPlanDayAction: (String, Int) -> Unit = { _, _ -> }

internal val defaultOnPlanComplete: (String, Int) -> Unit = { _, _ -> }

internal val defaultOnVerseRangeSelected: (Int, Int, Int?, Int?) -> Unit = { _, _, _, _ -> }

internal val defaultOnVisibleVerseChanged: (Int, Int) -> Unit = { _, _ -> }

internal val defaultOnPrevious: () -> Unit = {}

internal val defaultOnNext: () -> Unit = {}

internal val defaultOnBookSelected: (BibleBook) -> Unit = {}

internal val defaultOnChapterSelected: (Int) -> Unit = {}

internal val defaultOnPlanChapterClick: (PlanChapterRef) -> Unit = {}

private fun isSettingsSheetShown(state: MutableState<Boolean>): Boolean = state.value

private fun setSettingsSheetShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

private fun isBookPickerShown(state: MutableState<Boolean>): Boolean = state.value

private fun setBookPickerShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

private fun isChapterPickerShown(state: MutableState<Boolean>): Boolean = state.value

private fun setChapterPickerShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

private fun isSearchShown(state: MutableState<Boolean>): Boolean = state.value

private fun setSearchShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

private fun selectedIndex(state: MutableState<Int>): Int = state.value

private fun setSelectedIndex(state: MutableState<Int>, index: Int) {
    state.value = index
}

private fun selectedVerses(state: MutableState<Set<Int>>): Set<Int> = state.value

private fun isPlanModeEnabled(state: MutableState<Boolean>): Boolean = state.value

private fun setPlanModeEnabled(state: MutableState<Boolean>, enabled: Boolean) {
    state.value = enabled
}

private fun isPlanDayComplete(state: MutableState<Boolean>): Boolean = state.value

private fun setPlanDayComplete(state: MutableState<Boolean>, complete: Boolean) {
    state.value = complete
}

private fun readerFontScale(state: MutableFloatState): Float = state.floatValue

internal fun readSelectedIndex(state: MutableState<Int>): Int = selectedIndex(state)

internal fun updateSelectedIndex(state: MutableState<Int>, index: Int) {
    setSelectedIndex(state, index)
}

internal fun readSelectedVerses(state: MutableState<Set<Int>>): Set<Int> = selectedVerses(state)

internal fun updateSelectedVerses(state: MutableState<Set<Int>>, verses: Set<Int>) {
    setSelectedVerses(state, verses)
}

internal fun updatePlanModeEnabled(state: MutableState<Boolean>, enabled: Boolean) {
    setPlanModeEnabled(state, enabled)
}

internal fun isNavBarHidden(state: MutableState<Boolean>): Boolean = state.value

internal fun setNavBarHidden(state: MutableState<Boolean>, hidden: Boolean) {
    state.value = hidden
}

private fun pageNumber(state: MutableState<Int>): Int = state.value

internal fun setPageNumber(state: MutableState<Int>, page: Int) {
    state.value = page
}

private fun latestVisibleChapterVerse(state: MutableState<Pair<Int, Int>?>): Pair<Int, Int>? = state.value

private fun visiblePlace(state: MutableState<SequentialVisiblePlace>): SequentialVisiblePlace = state.value

// Reports a new top visible place only when it differs from the last one reported.
internal fun emitVisibleVerseChanged(
    onVisibleVerseChanged: (Int, Int) -> Unit,
    lastEmittedPlace: MutableState<SequentialVisiblePlace>,
    place: SequentialVisiblePlace
) {
    // Repeated reports of an equal place are dropped, so the callback fires only on a change.
    if (visiblePlace(lastEmittedPlace) == place) return
    // The place is recorded before the callback runs.
    setVisiblePlace(lastEmittedPlace, place)
    onVisibleVerseChanged(place.chapter, place.verse)
}

private fun readerTitle(state: MutableState<String>): String = state.value

// Finds the first visible "flow-<chapter>" item and maps its scrolled-past offset to a
// character index in that chapter's text layout, if one has been measured.
private fun currentFlowTopAnchor(
    listState: LazyListState,
    flowLayouts: SnapshotStateMap<Int, TextLayoutResult>
): FlowTopAnchor? {
    // Only items keyed "flow-<chapter>" are considered, so this prefix must stay in step with the
    // keys built in readerChapterItems; with no such item visible there is no anchor.
    val info = listState.layoutInfo.visibleItemsInfo.firstOrNull {
        (it.key as? String)?.startsWith("flow-") == true
    } ?: return null
    // A key whose suffix is not a whole number yields no anchor instead of failing.
    val chapter = (info.key as? String)?.substringAfter("flow-")?.toIntOrNull() ?: return null
    // A negative item offset means the item's top has scrolled above the viewport, so an offset of
    // -240 gives 240 pixels scrolled past; an item starting at or below the top gives 0.
    val scrollOffset = (-info.offset).coerceAtLeast(0)
    val layout = flowLayouts[chapter]
    // Without a measured layout for this chapter the anchor keeps only the pixel offset and
    // charOffset is null.
    val charOffset = layout
        ?.getOffsetForPosition(Offset(1f, scrollOffset + 1f))
        ?.coerceIn(0, (layout.layoutInput.text.length - 1).coerceAtLeast(0))
    return FlowTopAnchor(scrollOffset, charOffset)
}

// Persists the visible place when the screen goes to the background.
internal fun DisposableEffectScope.persistVisiblePlaceOnStop(
    lifecycleOwner: LifecycleOwner,
    sequentialMode: Boolean,
    currentPlace: MutableState<SequentialVisiblePlace?>,
    restoredPlace: MutableState<SequentialVisiblePlace?>,
    onVisibleVerseChanged: (Int, Int) -> Unit,
    lastEmittedPlace: MutableState<SequentialVisiblePlace>
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_STOP) {
            // Only ON_STOP triggers a save; when no place can be determined, nothing is emitted.
            val place = persistedVisiblePlaceOnDispose(
                sequentialMode,
                currentPlace.value,
                restoredPlace.value,
            )
            if (place != null) {
                // Routed through the same de-duplication as scroll updates, so stopping on an
                // already reported place does not report it again.
                emitVisibleVerseChanged(onVisibleVerseChanged, lastEmittedPlace, place)
            }
        }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    return onDispose {
        // Removing the observer on dispose keeps it from firing after the effect leaves
        // composition.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

internal fun isRestoringPosition(state: MutableState<Boolean>): Boolean = state.value

internal fun setRestoringPosition(state: MutableState<Boolean>, restoring: Boolean) {
    state.value = restoring
}

internal fun pendingScrollVerse(state: MutableState<Int?>): Int? = state.value

internal fun isAppending(state: MutableState<Boolean>): Boolean = state.value

internal fun setAppending(state: MutableState<Boolean>, appending: Boolean) {
    state.value = appending
}

internal fun SemanticsPropertyReceiver.visibleVerseDescription(
    latestVisible: Pair<Int, Int>?,
    fallbackChapter: Int
) {
    // Produces "visible:<chapter>:<verse>"; with no visible verse and a fallback chapter of 3 it
    // reads "visible:3:1".
    contentDescription = "visible:" + (latestVisible?.first ?: fallbackChapter) + ":" +
        (latestVisible?.second ?: 1)
}

internal fun openBookPicker(
    chapterPickerShown: MutableState<Boolean>,
    bookPickerShown: MutableState<Boolean>
) {
    // The chapter picker is closed first so the two pickers are never shown together.
    setChapterPickerShown(chapterPickerShown, false)
    setBookPickerShown(bookPickerShown, true)
}

internal fun openChapterPicker(
    planContext: PlanReaderContext?,
    onOutsidePlan: () -> Unit,
    bookPickerShown: MutableState<Boolean>,
    chapterPickerShown: MutableState<Boolean>
) {
    // The book picker is closed first so the two pickers are never shown together.
    setBookPickerShown(bookPickerShown, false)
    // The callback runs only when no plan is active; the picker opens either way.
    if (planContext == null) {
        onOutsidePlan()
    }
    setChapterPickerShown(chapterPickerShown, true)
}

internal fun openSearch(searchShown: MutableState<Boolean>) {
    setSearchShown(searchShown, true)
}

internal fun openSettingsSheet(settingsSheetShown: MutableState<Boolean>) {
    setSettingsSheetShown(settingsSheetShown, true)
}

@Composable
internal fun PlanModeActionsContent(
    context: PlanReaderContext,
    onPlanAction: (String, Int) -> Unit,
    onExitPlan: () -> Unit
) {
    ReaderPlanModeActions(context.planId, context.dayIndex, onPlanAction, onExitPlan)
}

internal fun invokePlanDayAction(onPlanAction: (String, Int) -> Unit, context: PlanReaderContext?) {
    // The context must be non-null; a null context throws NullPointerException here.
    onPlanAction(context!!.planId, context.dayIndex)
}

internal val verseNumberOf: (BibleVerse) -> Int = { it.number }

internal fun LazyListScope.readerChapterItems(
    chapters: List<ReaderLoadedChapter>,
    planContext: PlanReaderContext?,
    navUi: ReaderChapterNavUi,
    book: BibleBook,
    repository: UserBibleRepository,
    translationId: String,
    settings: ReaderSettings,
    entryFocus: ReaderEntryFocus,
    onVerseClick: (Int, Int) -> Unit,
    flowLayouts: SnapshotStateMap<Int, TextLayoutResult>,
    selectedVersesState: MutableState<Set<Int>>,
    highlightState: MutableState<Int?>,
    fontScaleState: State<Float>,
    navEnabled: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    footerLabel: String,
    onPlanAction: (String, Int) -> Unit,
    onPlanComplete: (String, Int) -> Unit
) {
    // Each chapter adds three items whose keys include its number; lazy list keys must be unique,
    // so the same chapter number must not appear twice.
    for (chapter in chapters) {
        item(key = "intro-" + chapter.chapter) {
            introItemContent(book, chapter, this)
        }
        item(key = "flow-" + chapter.chapter) {
            flowItemContent(
                repository,
                translationId,
                book,
                chapter,
                settings,
                entryFocus,
                onVerseClick,
                flowLayouts,
                selectedVersesState,
                highlightState,
                fontScaleState,
                this,
            )
        }
        item(key = "spacer-" + chapter.chapter) {
            ChapterSpacer()
        }
    }
    // The sentinel always follows the last loaded chapter.
    item(key = "append-sentinel") {
        AppendSentinel()
    }
    // The previous and next footer appears only in plan mode.
    if (planContext != null) {
        item(key = "chapter-nav-footer") {
            navFooterContent(navUi, navEnabled, onPrevious, onNext, footerLabel, this)
        }
    }
    // End-of-day plan actions appear only in plan mode once there is no next chapter.
    if (planContext != null && !navUi.canGoNext) {
        item(key = "plan-end-actions") {
            planEndActionsContent(planContext, onPlanAction, onPlanComplete, this)
        }
    }
    // This item has no key, so its identity comes from its position at the end of the list.
    item {
        BottomListPadding()
    }
}
