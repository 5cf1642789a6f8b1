/*
 * Shows a book chapter as either one list item per verse or flowing chapter text, and appends
 * later chapters below it as the reader nears the end. Both modes share one LazyListState. Effects
 * on that state track the top visible verse, send a preview on every change and save the place
 * only when it differs from lastPersistedVisiblePlace. Flow mode also restores a saved pixel or
 * character anchor through text layouts that each chapter item writes into flowLayouts. Most state
 * is remembered with book.code, chapter and often translationCode as keys, so it resets when any
 * of them changes. The private and internal helpers below mostly wrap reads and writes of
 * MutableState values, and readerChapterItems builds the flow-mode list.
 */
package com.valneren.app.ui.reader

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.valneren.app.R
import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleChapter
import com.valneren.app.data.BibleVerse
import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.user.UserBibleRepository
import com.valneren.app.domain.translation.BibleTranslations
import com.valneren.app.ui.chat.PastorStudyType
import com.valneren.app.ui.localization.AndroidAppStrings
import com.valneren.app.ui.tokens.AppSpacing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Renders one reading session that starts at `chapter` of `book`. loadedChapters holds every
 * chapter currently shown, in list order, and may hold chapters appended after the entry one.
 * scrollToVerse, flowRestoreOffsetPx and flowRestoreCharOffset describe where to land.
 * onVisibleVersePreview gets every change of the top place. onVisibleVerseChanged gets only places
 * that differ from the last one saved. planContext switches on plan navigation and turns off
 * appending.
 */
@OptIn(FlowPreview::class)
@Composable
fun ChapterReaderScreen(
    book: BibleBook,
    chapter: Int,
    translationCode: String,
    loadedChapters: List<ReaderLoadedChapter>,
    scrollToVerse: Int?,
    flowRestoreOffsetPx: Int? = null,
    flowRestoreCharOffset: Int? = null,
    entryFocus: ReaderEntryFocus? = null,
    chaptersCount: Int,
    settings: ReaderSettings,
    userBibleRepository: UserBibleRepository,
    settingsRepository: ReaderSettingsRepository,
    planContext: PlanReaderContext? = null,
    onOpenPlanDay: (String, Int) -> Unit = { _, _ -> },
    onExitPlanMode: () -> Unit = {},
    onMarkPlanDayDone: (String, Int) -> Unit = { _, _ -> },
    onReturnToPlanDay: (String, Int) -> Unit = { _, _ -> },
    onBack: () -> Unit,
    onNextChapter: () -> Unit,
    onPrevChapter: () -> Unit,
    onVisibleVersePreview: (Int, Int, Int?, Int?) -> Unit = { _, _, _, _ -> },
    onVisibleVerseChanged: (Int, Int) -> Unit = { _, _ -> },
    onAppendNextChapter: () -> Unit,
    onAskPastor: (String, String, String, PastorStudyType, Int?) -> Unit,
    books: List<BibleBook> = emptyList(),
    chaptersForPicker: List<BibleChapter>? = null,
    onOpenChapterPicker: () -> Unit = {},
    onDismissChapterPicker: () -> Unit = {},
    onBookSelected: (BibleBook) -> Unit = {},
    onChapterSelected: (Int) -> Unit = {},
    onPlanStepSelected: (PlanChapterRef) -> Unit = {},
) {
    val context = LocalContext.current
    // Keyed on the context, so the strings wrapper is rebuilt only when the context itself
    // changes.
    val appStrings = remember(context) { AndroidAppStrings(context) }
    val haptic = LocalHapticFeedback.current
    val coroutineScope = rememberCoroutineScope()

    // Alt sayfa / panel görünürlükleri.
    var showSettingsSheet by remember(book.code, chapter) { mutableStateOf(false) }
    // Keyed on book and chapter, so moving to another chapter closes any open picker or sheet.
    var showBookPicker by remember(book.code, chapter) { mutableStateOf(false) }
    var showChapterPicker by remember(book.code, chapter) { mutableStateOf(false) }
    var showTranslationPicker by remember(book.code, chapter) { mutableStateOf(false) }

    // Ayet seçimi (eylem menüsü ve pastör sorusu için).
    val selectedVerseChapterState = remember(book.code, chapter, translationCode) { mutableStateOf(chapter) }
    var selectedVerseChapter by selectedVerseChapterState
    val selectedVersesState = remember(book.code, chapter, translationCode) { mutableStateOf(emptySet<Int>()) }
    var selectedVerses by selectedVersesState
    var showVerseActions by remember(book.code, chapter, translationCode) { mutableStateOf(false) }
    var showAskPastorSheet by remember(book.code, chapter, translationCode) { mutableStateOf(false) }
    val colorScheme = MaterialTheme.colorScheme

    // Kaydırma hedefi yalnız kitap/bölüm değişince yenilenir.
    val initialScrollToVerse = remember(book.code, chapter) { scrollToVerse }
    val forceList = shouldForceListForEntryFocus(entryFocus)
    // Odak bazı durumlarda akış yerine listeyi zorlar.
    val usesList = !settings.flowMode || forceList
    // In list mode with a plan, one header item sits before the first verse, which shifts every
    // verse index by one. For example, a verse at content index 4 ends up at list index 5. Flow
    // mode never uses this offset.
    val headerItemsBeforeContent = if (usesList && planContext != null) 1 else 0

    // Deeplink / gezgin odak rozeti: 2.5 sn sonra kendisi söner.
    var entryFocusTargetAlpha by remember(book.code, chapter) { mutableFloatStateOf(0f) }
    // The effect below sets the target to 1, waits 2500 ms and sets it to 0. With the 600 ms
    // tween, the card fades in, stays fully shown and then fades out. A new focus or chapter
    // restarts the effect and cancels a pending delay.
    val entryFocusCardAlphaState = animateFloatAsState(
        targetValue = entryFocusTargetAlpha,
        animationSpec = tween(durationMillis = 600),
        label = "entryFocusAlpha",
    )
    val entryFocusCardAlpha by entryFocusCardAlphaState
    LaunchedEffect(
        entryFocus?.chapter,
        entryFocus?.verse,
        entryFocus?.reason,
        book.code,
        chapter,
    ) {
        // With no focus, the card is hidden at once and no delay starts.
        if (entryFocus == null) {
            entryFocusTargetAlpha = 0f
            return@LaunchedEffect
        }
        entryFocusTargetAlpha = 1f
        delay(2500)
        entryFocusTargetAlpha = 0f
    }
    // Line height is the font size times the multiplier. For example, 18 sp × 1.5 gives 27 sp.
    val textStyle = MaterialTheme.typography.bodyLarge.copy(
        color = colorScheme.onSurface,
        fontSize = settings.fontSizeSp.sp,
        fontFamily = FontFamily.Serif,
        lineHeight = (settings.fontSizeSp * settings.lineHeightMultiplier).sp,
    )
    // Verse numbers are raised and drawn at 70% of the body size. For example, 18 sp body text
    // gives 12.6 sp numbers.
    val verseStyle = SpanStyle(
        baselineShift = BaselineShift.Superscript,
        fontSize = (settings.fontSizeSp * 0.70f).sp,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.SansSerif,
        color = colorScheme.onSurfaceVariant,
    )
    // One list state serves both modes. It is recreated per book and chapter, so a new entry
    // chapter starts at the top.
    val sequentialListState = remember(book.code, chapter) { LazyListState() }

    // loadedChapters.size is a key because the target index only resolves once the verse's chapter
    // is loaded, and a short chapter only scrolls that far once more text follows it. Once the verse
    // has reached the top, a chapter appended later leaves the reader where it is. Index 0 is used
    // when the verse cannot be found.
    var entryVersePlaced by remember(book.code, chapter, translationCode, usesList) { mutableStateOf(false) }
    LaunchedEffect(
        book.code,
        chapter,
        translationCode,
        usesList,
        headerItemsBeforeContent,
        initialScrollToVerse,
        loadedChapters.size,
    ) {
        // entryVersePlaced is keyed on usesList as well, so switching between list and flow mode
        // places the verse again.
        if (!shouldScrollListToVerse(usesList, initialScrollToVerse) || entryVersePlaced) return@LaunchedEffect
        val verse = initialScrollToVerse ?: return@LaunchedEffect
        // The lookup returns null while the verse's chapter is not loaded yet, or when the verse
        // is absent, and then the list goes to index 0.
        val index = sequentialListIndexForVerse(loadedChapters, chapter, verse, headerItemsBeforeContent) ?: 0
        sequentialListState.scrollToItem(index)
        // scrollToItem cannot put an item at the top when too little content follows it. For
        // example, a target of 40 may leave item 35 first. The flag then stays false, so the
        // effect tries again when loadedChapters grows.
        entryVersePlaced = sequentialListState.firstVisibleItemIndex == index
    }

    // Only the list content below receives this value. Flow items collect their own highlights per
    // chapter.
    val highlightsByChapter = rememberHighlightsByChapter(
        usesList,
        loadedChapters,
        userBibleRepository,
        book.code,
        translationCode,
    )
    // The getter and setter lambdas read and write the current state when a tap happens, not
    // values captured when the screen last composed.
    val verseTapHandler = rememberVerseTapHandler(
        context,
        haptic,
        { selectedVerseChapter },
        { selectedVerseChapter = it },
        { selectedVerses },
        { selectedVerses = it },
        { showVerseActions = it },
    )

    // Set once the list leaves its very first position and never cleared for the same book and
    // chapter. It limits automatic prefetching to one request before the reader scrolls.
    var hasUserScrolled by remember(book.code, chapter) { mutableStateOf(false) }
    LaunchedEffect(sequentialListState) {
        snapshotFlow {
            sequentialListState.firstVisibleItemIndex to sequentialListState.firstVisibleItemScrollOffset
        }
            .distinctUntilChanged()
            .collect { (index, offset) ->
                if (index > 0 || offset > 0) hasUserScrolled = true
            }
    }

    // Follows the chapter of the top visible verse, which may be an appended chapter rather than
    // the entry chapter.
    var topBarChapter by remember(book.code, chapter) { mutableStateOf(chapter) }
    var visibleVerseMarker by remember(book.code, chapter, translationCode) {
        mutableStateOf<Pair<Int, Int>?>(null)
    }
    // The MutableState is held, not delegated, so the dispose and ON_STOP callbacks read the
    // latest value when they run.
    val lastKnownListPlace = remember(book.code, chapter, translationCode) {
        mutableStateOf<SequentialVisiblePlace?>(null)
    }
    // Shared by every path that saves a place: both mode collectors, dispose, ON_STOP and the plan
    // end-of-chapter check. It stops the same place from being reported twice.
    var lastPersistedVisiblePlace by remember(book.code, chapter, translationCode) {
        mutableStateOf<SequentialVisiblePlace?>(null)
    }

    // Liste modunda görünen ilk ayeti izle: önizleme anında, kalıcı kayıt yalnız değişince.
    LaunchedEffect(
        book.code,
        chapter,
        translationCode,
        usesList,
        headerItemsBeforeContent,
        loadedChapters.size,
    ) {
        if (!usesList) return@LaunchedEffect
        // For each first visible index, the scan walks the loaded verses in order and keeps the
        // last one whose list index is at or above the top. For example, with verses at 5, 6 and 7
        // and a first index of 6, the verse at 6 wins. The break ends only the scan of the current
        // chapter. Verses without an index are skipped. If the top item comes before every verse,
        // such as the plan header, the result is null and filterNotNull drops it.
        val places = snapshotFlow { sequentialListState.firstVisibleItemIndex }
            .map { firstIndex ->
                var place: SequentialVisiblePlace? = null
                for (loaded in loadedChapters) {
                    for (verse in loaded.verses) {
                        val index = sequentialListIndexForVerse(
                            loadedChapters,
                            loaded.chapter,
                            verse.number,
                            headerItemsBeforeContent,
                        ) ?: continue
                        if (index > firstIndex) break
                        place = SequentialVisiblePlace(loaded.chapter, verse.number)
                    }
                }
                place
            }
            .filterNotNull()
            .distinctUntilChanged()
        // Each launch collects the flow separately and so runs its own snapshotFlow. The preview
        // passes null pixel and character offsets because list mode has no text anchor. The second
        // collector saves a place only when it differs from the last one saved.
        launch {
            places.collect { place ->
                lastKnownListPlace.value = place
                topBarChapter = place.chapter
                visibleVerseMarker = place.chapter to place.verse
                onVisibleVersePreview(place.chapter, place.verse, null, null)
            }
        }
        launch {
            places.collect { place ->
                if (place != lastPersistedVisiblePlace) {
                    lastPersistedVisiblePlace = place
                    onVisibleVerseChanged(place.chapter, place.verse)
                }
            }
        }
    }

    // Maps each loaded chapter's number to its flow-mode text layout (items keyed "flow-<chapter>").
    // These layouts turn pixel offsets into character offsets.
    val flowLayouts = remember(book.code, chapter, translationCode) { mutableStateMapOf<Int, TextLayoutResult>() }
    // Set from flow-mode anchors. The dispose and ON_STOP paths read it when flow mode is active.
    val lastKnownFlowPlace = remember(book.code, chapter, translationCode) {
        mutableStateOf<SequentialVisiblePlace?>(null)
    }
    // Holds the restore target already applied, so reruns of the restore effect do not scroll
    // again to the same target.
    var appliedFlowRestoreToken by remember(book.code, chapter, translationCode) { mutableStateOf<String?>(null) }

    // Ekrandan çıkarken son bilinen yeri kaydet.
    DisposableEffect(book.code, chapter, translationCode, usesList) {
        // Runs when any key changes or the screen leaves composition. It saves the place that the
        // ending run's mode last saw, unless that place was already saved.
        onDispose {
            val place = if (usesList) lastKnownListPlace.value else lastKnownFlowPlace.value
            if (place != null && place != lastPersistedVisiblePlace) {
                lastPersistedVisiblePlace = place
                onVisibleVerseChanged(place.chapter, place.verse)
            }
        }
    }
    // Uygulama arka plana geçince de son bilinen yeri kaydet.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, usesList, book.code, chapter, translationCode) {
        // Registered again whenever the mode or chapter changes, so the observer always checks the
        // mode that is current now. The onDispose removes the old observer first.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                val place = if (usesList) lastKnownListPlace.value else lastKnownFlowPlace.value
                if (place != null && place != lastPersistedVisiblePlace) {
                    lastPersistedVisiblePlace = place
                    onVisibleVerseChanged(place.chapter, place.verse)
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Akış modunda görünen yeri izle.
    LaunchedEffect(book.code, chapter, translationCode, usesList, loadedChapters.size) {
        if (usesList) return@LaunchedEffect
        // Evaluated again whenever the list layout or the flowLayouts map changes. A null place is
        // dropped, so only positions with a place yield an anchor.
        val anchors = snapshotFlow {
            val place = flowVisiblePlaceForLayout(sequentialListState.layoutInfo.visibleItemsInfo, flowLayouts)
                ?: return@snapshotFlow null
            val anchor = currentFlowTopAnchor(sequentialListState, flowLayouts)
            FlowPreviewAnchor(place.chapter, place.verse, anchor?.offsetPx, anchor?.charOffset)
        }
            .filterNotNull()
            .distinctUntilChanged()
        // Drops the pixel and character offsets. The preview then fires on every scroll change,
        // while saving fires only when the chapter or verse changes.
        val places = anchors
            .map { SequentialVisiblePlace(it.chapter, it.verse) }
            .distinctUntilChanged()
        launch {
            anchors.collect { anchor ->
                lastKnownFlowPlace.value = SequentialVisiblePlace(anchor.chapter, anchor.verse)
                topBarChapter = anchor.chapter
                visibleVerseMarker = anchor.chapter to anchor.verse
                onVisibleVersePreview(anchor.chapter, anchor.verse, anchor.offsetPx, anchor.charOffset)
            }
        }
        launch {
            places.collect { place ->
                if (place != lastPersistedVisiblePlace) {
                    lastPersistedVisiblePlace = place
                    onVisibleVerseChanged(place.chapter, place.verse)
                }
            }
        }
    }

    // Akış modunda kayıtlı yeri bir kez geri yükle; aynı hedef için jeton tekrarı önler.
    LaunchedEffect(
        book.code,
        chapter,
        translationCode,
        usesList,
        initialScrollToVerse,
        loadedChapters.size,
        flowLayouts.size,
    ) {
        if (usesList) return@LaunchedEffect
        val verse = initialScrollToVerse ?: return@LaunchedEffect
        // Joins chapter, verse and both offsets, with "n" for a missing offset. For example,
        // chapter 3, verse 12, no pixel offset and character 480 give "3:12:n:480".
        val token = "$chapter:$verse:${flowRestoreOffsetPx ?: "n"}:${flowRestoreCharOffset ?: "n"}"
        // This effect reruns as chapters load and layouts are measured. The token keeps it from
        // scrolling again once this exact target has been applied.
        if (appliedFlowRestoreToken == token) return@LaunchedEffect
        // Verse 1 or 0 with no offsets means the start of the chapter, where the new list state
        // already sits. The target is only marked as applied.
        if (verse <= 1 && flowRestoreOffsetPx == null && flowRestoreCharOffset == null) {
            appliedFlowRestoreToken = token
            return@LaunchedEffect
        }
        val restored = restoreFlowAnchorWithVerify(
            sequentialListState,
            loadedChapters,
            chapter,
            verse,
            flowRestoreOffsetPx,
            flowRestoreCharOffset,
            flowLayouts,
            5,
        )
        // When the restore fails, the token stays unset, so a later rerun with more chapters or
        // measured layouts tries again.
        if (restored) {
            // The place is read back from the real layout after the restore. Only if that gives
            // nothing does it fall back to the target, with verse 0, the intro, raised to 1.
            val place = flowVisiblePlaceForLayout(sequentialListState.layoutInfo.visibleItemsInfo, flowLayouts)
                ?: SequentialVisiblePlace(chapter, verse.coerceAtLeast(1))
            lastKnownFlowPlace.value = place
            visibleVerseMarker = place.chapter to place.verse
            val anchor = currentFlowTopAnchor(sequentialListState, flowLayouts)
            onVisibleVersePreview(place.chapter, place.verse, anchor?.offsetPx, anchor?.charOffset)
            appliedFlowRestoreToken = token
        }
    }

    // Reset by the plan end-of-chapter effect each time that effect restarts.
    var chapterEndReported by remember(book.code, chapter, translationCode) { mutableStateOf(false) }
    // Plan dışında ve son yüklenen bölüm kitabın son bölümü değilse sıradaki eklenebilir.
    val canAppend = planContext == null && loadedChapters.isNotEmpty() && loadedChapters.last().chapter < chaptersCount
    // Allows one request per last loaded chapter. When the caller appends a chapter, lastChapter
    // changes and the next request is allowed.
    var requestedForChapter by remember(book.code, chapter) { mutableStateOf<Int?>(null) }
    var autoPrefetchedOnce by remember(book.code, chapter) { mutableStateOf(false) }
    LaunchedEffect(canAppend, loadedChapters.size, sequentialListState) {
        if (!canAppend) return@LaunchedEffect
        // Emits the index of the last visible item, or -1 when none is visible. The 250 ms
        // debounce lets quick passes over the end settle before a request is made.
        snapshotFlow { sequentialListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }
            .distinctUntilChanged()
            .debounce(250)
            .collect { lastVisibleIndex ->
                val lastChapter = loadedChapters.lastOrNull()?.chapter ?: return@collect
                // Only a visible final item counts. For example, with 12 items, index 11 must be
                // on screen.
                if (lastVisibleIndex < sequentialListState.layoutInfo.totalItemsCount - 1) return@collect
                if (requestedForChapter == lastChapter) return@collect
                // Kullanıcı kaydırmadan yalnız bir kez önden yükle.
                if (!hasUserScrolled) {
                    if (autoPrefetchedOnce) return@collect
                    autoPrefetchedOnce = true
                }
                requestedForChapter = lastChapter
                onAppendNextChapter()
            }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        val marker = visibleVerseMarker
        // A 1 dp invisible node whose content description is "chapter:verse" of the visible
        // marker, or just the entry chapter before any place is known. Tests find it through the
        // tag.
        Spacer(
            Modifier
                .size(1.dp)
                .testTag("reader_visible_verse")
                .semantics {
                    contentDescription = marker?.let { "${it.first}:${it.second}" } ?: "$chapter"
                },
        )
        // The top bar receives plan actions only in plan mode, and null otherwise.
        val planContent: (@Composable () -> Unit)? = planContext?.let { plan ->
            @Composable { PlanModeActionsContent(plan, onOpenPlanDay, onExitPlanMode) }
        }
        ReaderTopBar(
            book.name,
            topBarChapter,
            BibleTranslations.abbrOrFallback(translationCode),
            {
                // Closes the chapter picker first, so only one picker sheet is open at a time.
                showChapterPicker = false
                showBookPicker = true
            },
            {
                showBookPicker = false
                // Outside a plan the caller is told that the picker opened. The sheet further down
                // appears only once chaptersForPicker is non-null.
                if (planContext == null) onOpenChapterPicker()
                showChapterPicker = true
            },
            { showTranslationPicker = true },
            { showSettingsSheet = true },
            actions = planContent,
        )

        val navUi = readerChapterNavUi(planContext, chapter, chaptersCount, appStrings)
        // Planın günün son bölümünde "ileri" günü bitirir.
        val finishesPlanDay = planContext != null && !navUi.canGoNext
        // On the plan day's last step, "next" is always shown and marks the day as done instead of
        // changing chapter.
        val showNext = if (finishesPlanDay) true else navUi.canGoNext
        val nextLabel = if (finishesPlanDay) {
            stringResource(R.string.reader_finish_today)
        } else {
            navUi.nextLabel
        }
        val nextAction: () -> Unit = if (finishesPlanDay) {
            { planContext?.let { onMarkPlanDayDone(it.planId, it.dayIndex) } }
        } else {
            onNextChapter
        }
        // The highest positive verse number of the entry chapter, so verse 0, the intro, is
        // ignored. For example, verses 0 to 31 give 31. It is null when the chapter is not loaded
        // or has only an intro.
        val currentChapterLastVerse = loadedChapters.firstOrNull { it.chapter == chapter }
            ?.verses
            ?.asSequence()
            ?.map { it.number }
            ?.filter { it > 0 }
            ?.maxOrNull()

        // Plan günü bölüm sonuna varılınca son ayeti bir kez kaydet.
        LaunchedEffect(
            planContext?.planId,
            planContext?.dayIndex,
            planContext?.stepIndex,
            navUi.canGoNext,
            usesList,
            loadedChapters.size,
            currentChapterLastVerse,
        ) {
            // Cleared each time the step or the loaded content changes, so a new step can report
            // its end again.
            chapterEndReported = false
            // Runs only in plan mode on the day's last step, where there is no next chapter.
            if (planContext == null || navUi.canGoNext) return@LaunchedEffect
            val lastVerse = currentChapterLastVerse ?: return@LaunchedEffect
            snapshotFlow {
                val last = sequentialListState.layoutInfo.visibleItemsInfo.lastOrNull()
                (last?.index ?: -1) to sequentialListState.layoutInfo.totalItemsCount
            }
                .distinctUntilChanged()
                .debounce(250)
                .collect { (lastIndex, totalItems) ->
                    if (chapterEndReported) return@collect
                    // In list mode, the end is reached once the item of the last verse is visible.
                    // For example, last verse 31 at list index 32 needs a last visible index of 32
                    // or more. In flow mode, the chapter text is one item, so the final list item
                    // must be visible.
                    val reachedEnd = if (usesList) {
                        val endIndex = sequentialListIndexForVerse(
                            loadedChapters,
                            chapter,
                            lastVerse,
                            headerItemsBeforeContent,
                        )
                        endIndex != null && lastIndex >= endIndex
                    } else {
                        totalItems > 0 && lastIndex >= totalItems - 1
                    }
                    if (!reachedEnd) return@collect
                    chapterEndReported = true
                    // Written before the callback, so the other saving paths treat this place as
                    // already saved.
                    lastPersistedVisiblePlace = SequentialVisiblePlace(chapter, lastVerse)
                    onVisibleVerseChanged(chapter, lastVerse)
                }
        }

        if (!usesList) {
            // Per loaded chapter an intro, the chapter text and a spacer, keyed by chapter, so the
            // flow place can be read back from the layout and restored.
            LazyColumn(modifier = Modifier.fillMaxSize(), state = sequentialListState) {
                // State objects are passed instead of their values, so each flow item reads the
                // selection and the focus alpha itself. Each flow item also writes its measured
                // layout into flowLayouts.
                readerChapterItems(
                    loadedChapters,
                    planContext,
                    navUi,
                    book,
                    userBibleRepository,
                    translationCode,
                    settings,
                    entryFocus,
                    verseTapHandler,
                    flowLayouts,
                    selectedVersesState,
                    selectedVerseChapterState,
                    entryFocusCardAlphaState,
                    showNext,
                    onPrevChapter,
                    nextAction,
                    nextLabel,
                    onReturnToPlanDay,
                    onMarkPlanDayDone,
                )
            }
        } else {
            // List mode gets plain values and one boolean that says whether a plan is active.
            ReaderSequentialListContent(
                sequentialListState,
                book,
                loadedChapters,
                settings,
                textStyle,
                verseStyle,
                colorScheme,
                highlightsByChapter,
                selectedVerseChapter,
                selectedVerses,
                entryFocus,
                entryFocusCardAlpha,
                planContext,
                planContext != null,
                navUi.canGoPrev,
                showNext,
                navUi.prevLabel,
                nextLabel,
                navUi.endLabel,
                onPrevChapter,
                nextAction,
                verseTapHandler,
            )
        }
    }

    // The selection callbacks close the actions menu. Asking the pastor also clears the selection
    // before forwarding the reference, the text, the translation, the study type and the verse.
    ChapterReaderOverlaysHost(
        showSettingsSheet,
        settings,
        settingsRepository,
        { showSettingsSheet = false },
        showVerseActions,
        book,
        translationCode,
        selectedVerseChapter,
        loadedChapters,
        selectedVerses,
        userBibleRepository,
        { showVerseActions = false },
        {
            selectedVerses = emptySet()
            showVerseActions = false
        },
        {
            showVerseActions = false
            showAskPastorSheet = true
        },
        { reference, passageText, selectionTranslationCode, studyType, verse ->
            showVerseActions = false
            selectedVerses = emptySet()
            onAskPastor(reference, passageText, selectionTranslationCode, studyType, verse)
        },
        showAskPastorSheet,
        { showAskPastorSheet = false },
        { showAskPastorSheet = false },
    )

    // Shown only when books are available. The plan steps are passed through, which is null
    // outside a plan.
    if (showBookPicker && books.isNotEmpty()) {
        ReaderBookPickerSheet(
            books,
            book.code,
            { picked ->
                showBookPicker = false
                onBookSelected(picked)
            },
            { showBookPicker = false },
            planContext?.steps,
        )
    }

    if (showChapterPicker && planContext != null) {
        // Maps book codes to display names for the plan step list. It is rebuilt on each
        // composition while the sheet is open.
        val bookNames = books.associateBy({ it.code }, { it.name })
        ReaderChapterPickerSheetPlanMode(
            planContext.steps,
            bookNames,
            book.code,
            topBarChapter,
            { step ->
                showChapterPicker = false
                onPlanStepSelected(step)
            },
            { showChapterPicker = false },
        )
    }

    // Outside a plan, the picker waits until the caller supplies the chapter list.
    if (showChapterPicker && planContext == null && chaptersForPicker != null) {
        ReaderChapterPickerSheet(
            chaptersForPicker,
            topBarChapter,
            { selected ->
                showChapterPicker = false
                onDismissChapterPicker()
                onChapterSelected(selected)
            },
            {
                showChapterPicker = false
                onDismissChapterPicker()
            },
        )
    }

    if (showTranslationPicker) {
        ReaderTranslationPickerSheet(
            translationCode,
            { code ->
                showTranslationPicker = false
                // Picking the current translation only closes the sheet. A different code is saved
                // on the screen's coroutine scope.
                if (code != translationCode) {
                    coroutineScope.launch { settingsRepository.setTranslationCode(code) }
                }
            },
            { showTranslationPicker = false },
        )
    }
}

// Default callbacks, small state accessors, the visible-verse bookkeeping, lifecycle persistence,
// and the builder that lays out the lazy list of chapter items in flow mode.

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

/**
 * These accessors each read or write one MutableState value, so flags and selections can be passed
 * around as state holders.
 */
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

private fun selectedVerseChapter(state: MutableState<Int>): Int = state.value

private fun setSelectedVerseChapter(state: MutableState<Int>, chapter: Int) {
    state.value = chapter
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

/**
 * Internal wrappers that forward to the private accessors and add no logic.
 */
internal fun readSelectedVerseChapter(state: MutableState<Int>): Int = selectedVerseChapter(state)

internal fun updateSelectedVerseChapter(state: MutableState<Int>, chapter: Int) {
    setSelectedVerseChapter(state, chapter)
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

private fun visiblePlace(state: MutableState<SequentialVisiblePlace?>): SequentialVisiblePlace? = state.value

// Reports a new top visible place only when it differs from the last one reported.
internal fun emitVisibleVerseChanged(
    onVisibleVerseChanged: ((Int, Int) -> Unit)?,
    lastEmittedPlace: MutableState<SequentialVisiblePlace?>,
    place: SequentialVisiblePlace
) {
    // Compared with ==. The state is written before the callback runs, so a nested call for the
    // same place returns early.
    if (visiblePlace(lastEmittedPlace) == place) return
    setVisiblePlace(lastEmittedPlace, place)
    onVisibleVerseChanged?.invoke(place.chapter, place.verse)
}

private fun readerTitle(state: MutableState<String>): String = state.value

// Finds the first visible "flow-<chapter>" item and maps its scrolled-past offset to a
// character index in that chapter's text layout, if one has been measured.
private fun currentFlowTopAnchor(
    listState: LazyListState,
    flowLayouts: SnapshotStateMap<Int, TextLayoutResult>
): FlowTopAnchor? {
    // Only keys starting with "flow-" count, so visible intro, spacer and footer items are
    // skipped.
    val info = listState.layoutInfo.visibleItemsInfo.firstOrNull {
        (it.key as? String)?.startsWith("flow-") == true
    } ?: return null
    // For example, "flow-12" gives 12. A key that does not end in a number gives null.
    val chapter = (info.key as? String)?.substringAfter("flow-")?.toIntOrNull() ?: return null
    // A negative item offset means the top of the text is scrolled above the viewport. For
    // example, -340 gives 340 px into the chapter. An item that still starts below the top gives
    // 0.
    val scrollOffset = (-info.offset).coerceAtLeast(0)
    val layout = flowLayouts[chapter]
    // The point one pixel in from the left and one below the top edge picks the character of the
    // top line. The index is clamped to the text, and empty text gives 0. Before the layout is
    // measured the character offset is null, but the pixel offset is still returned.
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
    lastEmittedPlace: MutableState<SequentialVisiblePlace?>
): DisposableEffectResult {
    // On ON_STOP, persistedVisiblePlaceOnDispose chooses the place from the mode, the current
    // place and the restored place. Sending goes through emitVisibleVerseChanged, so a place
    // already sent is skipped.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_STOP) {
            val place = persistedVisiblePlaceOnDispose(
                sequentialMode,
                currentPlace.value,
                restoredPlace.value,
            )
            if (place != null) {
                emitVisibleVerseChanged(onVisibleVerseChanged, lastEmittedPlace, place)
            }
        }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    // Removing the observer on dispose keeps a stopped or replaced screen from saving again.
    return onDispose {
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
    // For example, a null marker with fallback chapter 3 gives "visible:3:1", and (4, 17) gives
    // "visible:4:17".
    contentDescription = "visible:" + (latestVisible?.first ?: fallbackChapter) + ":" +
        (latestVisible?.second ?: 1)
}

internal fun openBookPicker(
    chapterPickerShown: MutableState<Boolean>,
    bookPickerShown: MutableState<Boolean>
) {
    // Same order as the top bar's book action: the chapter picker is closed before the book picker
    // opens.
    setChapterPickerShown(chapterPickerShown, false)
    setBookPickerShown(bookPickerShown, true)
}

internal fun openChapterPicker(
    planContext: PlanReaderContext?,
    onOutsidePlan: () -> Unit,
    bookPickerShown: MutableState<Boolean>,
    chapterPickerShown: MutableState<Boolean>
) {
    // Mirrors the top bar's chapter action. The callback runs only outside a plan, before the
    // picker flag is set.
    setBookPickerShown(bookPickerShown, false)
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
    // The context must be non-null, because !! throws a NullPointerException on null.
    onPlanAction(context!!.planId, context.dayIndex)
}

/**
 * Shared extractor that returns a verse's number.
 */
internal val verseNumberOf: (BibleVerse) -> Int = { it.number }

internal fun LazyListScope.readerChapterItems(
    chapters: List<ReaderLoadedChapter>,
    planContext: PlanReaderContext?,
    navUi: ReaderChapterNavUi,
    book: BibleBook,
    repository: UserBibleRepository,
    translationCode: String,
    settings: ReaderSettings,
    entryFocus: ReaderEntryFocus?,
    onVerseClick: (Int, Int) -> Unit,
    flowLayouts: SnapshotStateMap<Int, TextLayoutResult>,
    selectedVersesState: MutableState<Set<Int>>,
    selectedVerseChapterState: MutableState<Int>,
    entryFocusAlphaState: State<Float>,
    canGoNext: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    nextLabel: String,
    onBackToPlan: (String, Int) -> Unit,
    onMarkDone: (String, Int) -> Unit
) {
    // Each loaded chapter adds three items, "intro-N", "flow-N" and "spacer-N", in list order. The
    // chapter number in the flow key is what currentFlowTopAnchor parses.
    for (chapter in chapters) {
        item(key = "intro-" + chapter.chapter) {
            ChapterIntroItem(book, chapter)
        }
        item(key = "flow-" + chapter.chapter) {
            ChapterFlowTextItem(
                repository,
                translationCode,
                book,
                chapter,
                settings,
                entryFocus,
                onVerseClick,
                flowLayouts,
                selectedVerseChapterState,
                selectedVersesState,
                entryFocusAlphaState,
            )
        }
        item(key = "spacer-" + chapter.chapter, content = spacer24Dp)
    }
    // A 1 dp item after all chapters. With no plan it is followed only by the trailing spacer.
    item(key = "append-sentinel", content = spacer1Dp)
    // For example, chapters 3 and 4 with no plan give eight items. A plan adds the footer, and on
    // its last step it adds the end-of-day actions.
    if (planContext != null) {
        item(key = "chapter-nav-footer") {
            ChapterNavFooterItem(navUi, canGoNext, onPrevious, onNext, nextLabel)
        }
    }
    if (planContext != null && !navUi.canGoNext) {
        item(key = "plan-end-actions") {
            PlanEndActionsItem(planContext, onBackToPlan, onMarkDone)
        }
    }
    // The trailing spacer has no key, unlike every other item here.
    item(content = spacer80DpChapter)
}

@Composable
private fun LazyItemScope.ChapterIntroItem(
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
private fun LazyItemScope.ChapterFlowTextItem(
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
    entryFocusAlpha: State<Float>
) {
    // Each chapter observes its own highlights, starting from an empty list until the first value
    // arrives.
    val highlights by userRepository
        .observeHighlightsForChapter(translationCode, book.code, chapter.chapter)
        .collectAsState(emptyList())
    // Only the chapter that owns the current selection shows selected verses.
    val selected = if (selectedVerseChapter(selectedChapter) == chapter.chapter) {
        readSelectedVerses(selectedVerses)
    } else {
        emptySet()
    }
    // The remembered lambdas keep their identity while the tap handler and chapter stay the same.
    // The layout callback stores each measured layout under its chapter number, and that changes
    // flowLayouts.size, which restarts the restore effect.
    FlowChapterText(
        // Verse 0 is the chapter intro's text, shown by the intro above.
        chapter.verses.filter { it.number != 0 },
        settings,
        highlights,
        selected,
        if (entryFocus != null && entryFocus.chapter == chapter.chapter) entryFocus else null,
        floatValue(entryFocusAlpha),
        remember(onVerseTap, chapter) { { verse: Int -> onVerseTap(chapter.chapter, verse) } },
        remember(layoutsByChapter, chapter) {
            { layout: TextLayoutResult -> layoutsByChapter[chapter.chapter] = layout }
        },
        Modifier.padding(horizontal = AppSpacing.L)
    )
}

@Composable
private fun LazyItemScope.ChapterNavFooterItem(
    ui: ReaderChapterNavUi,
    canGoNext: Boolean,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    nextLabel: String
) {
    // Forwards the navigation labels and flags. canGoNext comes from the caller rather than from
    // ui, so a plan's finish action can stay visible.
    ReaderChapterNavFooter(ui.canGoPrev, canGoNext, onPrev, onNext, ui.prevLabel, nextLabel, ui.endLabel)
}

@Composable
private fun LazyItemScope.PlanEndActionsItem(
    planContext: PlanReaderContext,
    onBackToPlan: (String, Int) -> Unit,
    onMarkDone: (String, Int) -> Unit
) {
    // Passes the plan id and day index with the back and done callbacks.
    ReaderPlanEndOfDayActions(planContext.planId, planContext.dayIndex, onBackToPlan, onMarkDone)
}

private fun closeSettingsSheet(isSheetOpen: MutableState<Boolean>) {
    setSettingsSheetShown(isSheetOpen, false)
}

private fun closeActionsSheet(isActionsOpen: MutableState<Boolean>) {
    setActionsSheetShown(isActionsOpen, false)
}

/**
 * Clears the selection before closing the menu, like the inline clear action.
 */
private fun clearSelectionAndCloseActions(
    selectedVerses: MutableState<Set<Int>>,
    isActionsOpen: MutableState<Boolean>
) {
    setSelectedVerses(selectedVerses, emptySet())
    setActionsSheetShown(isActionsOpen, false)
}

private fun openStudyFromActions(
    isActionsOpen: MutableState<Boolean>,
    isStudyOpen: MutableState<Boolean>
) {
    setActionsSheetShown(isActionsOpen, false)
    setStudySheetShown(isStudyOpen, true)
}

/**
 * Closes the menu and clears the selection before forwarding, the same order as the inline
 * ask-pastor callback.
 */
private fun askPastorFromActions(
    onAskPastor: (String, String, String, PastorStudyType, Int?) -> Unit,
    isActionsOpen: MutableState<Boolean>,
    selectedVerses: MutableState<Set<Int>>,
    referenceLabel: String,
    selectedText: String,
    translationCode: String,
    studyType: PastorStudyType,
    verse: Int?
) {
    setActionsSheetShown(isActionsOpen, false)
    setSelectedVerses(selectedVerses, emptySet())
    onAskPastor(referenceLabel, selectedText, translationCode, studyType, verse)
}

private fun closeStudySheet(isStudyOpen: MutableState<Boolean>) {
    setStudySheetShown(isStudyOpen, false)
}

private fun dismissStudySheet(isStudyOpen: MutableState<Boolean>) {
    setStudySheetShown(isStudyOpen, false)
}

/**
 * Unlike the inline book picker callback, this calls onBookSelected before closing the sheet.
 */
private fun selectBookAndClosePicker(
    onBookSelected: (BibleBook) -> Unit,
    isBookPickerOpen: MutableState<Boolean>,
    book: BibleBook
) {
    onBookSelected(book)
    setBookPickerShown(isBookPickerOpen, false)
}

private fun closeBookPicker(isBookPickerOpen: MutableState<Boolean>) {
    setBookPickerShown(isBookPickerOpen, false)
}

private fun selectPlanChapterAndClosePicker(
    onPlanChapterSelected: (PlanChapterRef) -> Unit,
    isChapterPickerOpen: MutableState<Boolean>,
    ref: PlanChapterRef
) {
    onPlanChapterSelected(ref)
    setChapterPickerShown(isChapterPickerOpen, false)
}

private fun closeChapterPicker(isChapterPickerOpen: MutableState<Boolean>) {
    setChapterPickerShown(isChapterPickerOpen, false)
}

/**
 * Order: select the chapter, run the follow-up callback, then close the picker.
 */
private fun selectChapterAndClosePicker(
    onChapterSelected: (Int) -> Unit,
    afterChapterSelected: () -> Unit,
    isChapterPickerOpen: MutableState<Boolean>,
    chapter: Int
) {
    onChapterSelected(chapter)
    afterChapterSelected()
    setChapterPickerShown(isChapterPickerOpen, false)
}

private fun runActionAndCloseChapterPicker(
    onAction: () -> Unit,
    isChapterPickerOpen: MutableState<Boolean>
) {
    onAction()
    setChapterPickerShown(isChapterPickerOpen, false)
}

private fun selectTranslationAndClosePicker(
    currentTranslationCode: String,
    scope: CoroutineScope,
    isTranslationPickerOpen: MutableState<Boolean>,
    settingsRepository: ReaderSettingsRepository,
    code: String
) {
    // The sheet closes in every case, whether or not a new code is saved.
    setTranslationPickerShown(isTranslationPickerOpen, false)
    // Persist only when the translation actually changes.
    if (code != currentTranslationCode) {
        scope.launch { settingsRepository.setTranslationCode(code) }
    }
}

private fun closeTranslationPicker(isTranslationPickerOpen: MutableState<Boolean>) {
    setTranslationPickerShown(isTranslationPickerOpen, false)
}

private fun setSelectedVerses(selectedVerses: MutableState<Set<Int>>, value: Set<Int>) { selectedVerses.value = value }

private fun setFloatValue(state: MutableFloatState, value: Float) { state.floatValue = value }

private fun floatValue(state: State<Float>): Float { return state.value }

private fun setChapterVersePair(state: MutableState<Pair<Int, Int>>, value: Pair<Int, Int>) { state.value = value }

private fun setVisiblePlace(state: MutableState<SequentialVisiblePlace?>, value: SequentialVisiblePlace) { state.value = value }

private fun setTranslationPickerShown(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun setActionsSheetShown(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun setStudySheetShown(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun setReaderTitle(state: MutableState<String>, value: String) { state.value = value }

/**
 * Marks the owner as disposed before it optionally saves the last visible chapter and item. The
 * save runs only when savePositionOnDispose is true.
 */
private fun disposeAndSavePosition(
    savePositionOnDispose: Boolean,
    lastVisibleChapter: MutableState<Int>,
    lastVisibleItem: MutableState<Int>,
    onSavePosition: (Int, Int) -> Unit,
    isDisposed: MutableState<Boolean>,
    scope: DisposableEffectScope
): DisposableEffectResult = scope.onDispose {
    isDisposed.value = true
    if (savePositionOnDispose) {
        onSavePosition(lastVisibleChapter.value, lastVisibleItem.value)
    }
}

private fun setIntOrNull(state: MutableState<Int?>, value: Int?) { state.value = value }

/**
 * True only for values of 1 and above, so 0 and negative numbers give false.
 */
private fun isPositive(value: Int): Boolean = value > 0
