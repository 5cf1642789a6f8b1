package com.valneren.app.ui.reader

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLayoutResult
import com.valneren.app.data.BibleBook
import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.user.UserBibleRepository
import com.valneren.app.ui.chat.PastorStudyType
import com.valneren.app.ui.tokens.AppSpacing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun LazyItemScope.ChapterReaderScreenLambda140Lambda139Lambda138Lambda135Lambda127(
    book: BibleBook,
    chapter: ReaderLoadedChapter
) {
    // Verse number 0 carries the chapter intro text, if the chapter has one.
    ReaderChapterIntro(
        book.name,
        chapter.chapter,
        chapter.verses.firstOrNull { it.number == 0 }?.text
    )
}

@Composable
private fun LazyItemScope.ChapterReaderScreenLambda140Lambda139Lambda138Lambda135Lambda134(
    userRepository: UserBibleRepository,
    translationCode: String,
    book: BibleBook,
    chapter: ReaderLoadedChapter,
    settings: ReaderSettings,
    entryFocus: ReaderEntryFocus?,
    onVerseTap: (Int, Int) -> Unit,
    layoutsByChapter: SnapshotStateMap<Int, TextLayoutResult>,
    selectedChapter: MutableState<Int>,
    selectedVerses: MutableState<Set<Int>>,
    textSize: State<Float>
) {
    // Starts as an empty list, so the chapter first draws with no highlights until the repository
    // flow emits.
    val highlights by userRepository
        .observeHighlightsForChapter(translationCode, book.code, chapter.chapter)
        .collectAsState(emptyList())
    // Only the chapter that owns the current selection shows selected verses.
    val selected = if (ChapterReaderScreenLambda36(selectedChapter) == chapter.chapter) {
        ChapterReaderScreenLambda39(selectedVerses)
    } else {
        emptySet()
    }
    // Each chapter gets the entry focus only when the focus targets that chapter. Other chapters
    // get null, so only one chapter reacts to it.
    FlowChapterText(
        chapter.verses,
        settings,
        highlights,
        selected,
        if (entryFocus != null && entryFocus.chapter == chapter.chapter) entryFocus else null,
        ChapterReaderScreenLambda51(textSize),
        remember(onVerseTap, chapter) { { verse: Int -> onVerseTap(chapter.chapter, verse) } },
        remember(layoutsByChapter, chapter) {
            { layout: TextLayoutResult -> layoutsByChapter[chapter.chapter] = layout }
        },
        Modifier.padding(horizontal = AppSpacing.L)
    )
}

@Composable
private fun LazyItemScope.ChapterReaderScreenLambda140Lambda139Lambda138Lambda136(
    ui: ReaderChapterNavUi,
    canGoNext: Boolean,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    nextLabel: String
) {
    ReaderChapterNavFooter(ui.canGoPrev, canGoNext, onPrev, onNext, ui.prevLabel, nextLabel, ui.endLabel)
}

@Composable
private fun LazyItemScope.ChapterReaderScreenLambda140Lambda139Lambda138Lambda137(
    planContext: PlanReaderContext,
    onFirstAction: (String, Int) -> Unit,
    onSecondAction: (String, Int) -> Unit
) {
    ReaderPlanEndOfDayActions(planContext.planId, planContext.dayIndex, onFirstAction, onSecondAction)
}

private fun ChapterReaderScreenLambda142Lambda141(isSheetOpen: MutableState<Boolean>) {
    ChapterReaderScreenLambda25(isSheetOpen, false)
}

private fun ChapterReaderScreenLambda144Lambda143(isActionsOpen: MutableState<Boolean>) {
    ChapterReaderScreenLambda43(isActionsOpen, false)
}

private fun ChapterReaderScreenLambda146Lambda145(
    selectedVerses: MutableState<Set<Int>>,
    isActionsOpen: MutableState<Boolean>
) {
    // Clears the selection as well as closing the actions sheet, so no verses stay marked after
    // dismissal.
    ChapterReaderScreenLambda40(selectedVerses, emptySet())
    ChapterReaderScreenLambda43(isActionsOpen, false)
}

private fun ChapterReaderScreenLambda148Lambda147(
    isActionsOpen: MutableState<Boolean>,
    isStudyOpen: MutableState<Boolean>
) {
    // The selection is not cleared here, so the verses that were selected remain selected while
    // the study sheet is open.
    ChapterReaderScreenLambda43(isActionsOpen, false)
    ChapterReaderScreenLambda46(isStudyOpen, true)
}

private fun ChapterReaderScreenLambda150Lambda149(
    onAskPastor: (String, String, String, PastorStudyType, Int?) -> Unit,
    isActionsOpen: MutableState<Boolean>,
    selectedVerses: MutableState<Set<Int>>,
    referenceLabel: String,
    selectedText: String,
    translationCode: String,
    studyType: PastorStudyType,
    verse: Int?
) {
    // Closing and clearing run before the callback. The reference, text and verse were already
    // passed in as values, so clearing the selection does not change what the callback receives.
    ChapterReaderScreenLambda43(isActionsOpen, false)
    ChapterReaderScreenLambda40(selectedVerses, emptySet())
    onAskPastor(referenceLabel, selectedText, translationCode, studyType, verse)
}

private fun ChapterReaderScreenLambda152Lambda151(isStudyOpen: MutableState<Boolean>) {
    ChapterReaderScreenLambda46(isStudyOpen, false)
}

private fun ChapterReaderScreenLambda154Lambda153(isStudyOpen: MutableState<Boolean>) {
    ChapterReaderScreenLambda46(isStudyOpen, false)
}

private fun ChapterReaderScreenLambda156Lambda155(
    onBookSelected: (BibleBook) -> Unit,
    isBookPickerOpen: MutableState<Boolean>,
    book: BibleBook
) {
    // The picked book is reported before the picker closes.
    onBookSelected(book)
    ChapterReaderScreenLambda28(isBookPickerOpen, false)
}

private fun ChapterReaderScreenLambda158Lambda157(isBookPickerOpen: MutableState<Boolean>) {
    ChapterReaderScreenLambda28(isBookPickerOpen, false)
}

private fun ChapterReaderScreenLambda162Lambda161(
    onPlanChapterSelected: (PlanChapterRef) -> Unit,
    isChapterPickerOpen: MutableState<Boolean>,
    ref: PlanChapterRef
) {
    onPlanChapterSelected(ref)
    ChapterReaderScreenLambda31(isChapterPickerOpen, false)
}

private fun ChapterReaderScreenLambda164Lambda163(isChapterPickerOpen: MutableState<Boolean>) {
    ChapterReaderScreenLambda31(isChapterPickerOpen, false)
}

private fun ChapterReaderScreenLambda166Lambda165(
    onChapterSelected: (Int) -> Unit,
    afterChapterSelected: () -> Unit,
    isChapterPickerOpen: MutableState<Boolean>,
    chapter: Int
) {
    // The selection is reported first, then the follow-up action runs, and the picker closes last.
    onChapterSelected(chapter)
    afterChapterSelected()
    ChapterReaderScreenLambda31(isChapterPickerOpen, false)
}

private fun ChapterReaderScreenLambda168Lambda167(
    onAction: () -> Unit,
    isChapterPickerOpen: MutableState<Boolean>
) {
    onAction()
    ChapterReaderScreenLambda31(isChapterPickerOpen, false)
}

private fun ChapterReaderScreenLambda170Lambda169(
    currentTranslationCode: String,
    scope: CoroutineScope,
    isTranslationPickerOpen: MutableState<Boolean>,
    settingsRepository: ReaderSettingsRepository,
    code: String
) {
    // The picker closes whether or not the translation changed.
    ChapterReaderScreenLambda34(isTranslationPickerOpen, false)
    // Persist only when the translation actually changes.
    if (code != currentTranslationCode) {
        // The write runs asynchronously, so the picker is already closed before the new code is
        // stored.
        scope.launch { settingsRepository.setTranslationCode(code) }
    }
}

private fun ChapterReaderScreenLambda172Lambda171(isTranslationPickerOpen: MutableState<Boolean>) {
    ChapterReaderScreenLambda34(isTranslationPickerOpen, false)
}

private fun ChapterReaderScreenLambda40(selectedVerses: androidx.compose.runtime.MutableState<Set<Int>>, value: Set<Int>) { selectedVerses.value = value }

private fun ChapterReaderScreenLambda50(textSize: androidx.compose.runtime.MutableFloatState, value: Float) { textSize.floatValue = value }

private fun ChapterReaderScreenLambda51(textSize: androidx.compose.runtime.State<Float>): Float { return textSize.value }

private fun ChapterReaderScreenLambda74(state: MutableState<Pair<Int, Int>>, value: Pair<Int, Int>) { state.value = value }

private fun ChapterReaderScreenLambda78(state: MutableState<SequentialVisiblePlace>, value: SequentialVisiblePlace) { state.value = value }

private fun ChapterReaderScreenLambda84(state: MutableState<String>, value: String) { state.value = value }

private fun ChapterReaderScreenLambda89Lambda88(
    savePositionOnDispose: Boolean,
    lastVisibleChapter: MutableState<Int>,
    lastVisibleItem: MutableState<Int>,
    onSavePosition: (Int, Int) -> Unit,
    isDisposed: MutableState<Boolean>,
    scope: DisposableEffectScope
): DisposableEffectResult = scope.onDispose {
    // Set before the save callback runs, so the flag already reads true while the callback runs.
    isDisposed.value = true
    // When saving is off, disposal only sets the flag and stores no position.
    if (savePositionOnDispose) {
        // Saves whatever chapter and item were last written to these states. The values are not
        // recomputed at dispose time.
        onSavePosition(lastVisibleChapter.value, lastVisibleItem.value)
    }
}

private fun ChapterReaderScreenLambda101(state: MutableState<Int?>, value: Int?) { state.value = value }

/**
 * Only strictly positive values pass: 0 and negatives give false, 1 gives true.
 */
private fun ChapterReaderScreenLambda140Lambda124Lambda123(value: Int): Boolean = value > 0
