package com.valneren.app.ui.reader

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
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
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.valneren.app.R
import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleChapter
import com.valneren.app.data.plans.PlanChapterRef
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.user.UserBibleRepository
import com.valneren.app.domain.translation.BibleTranslations
import com.valneren.app.ui.chat.PastorStudyType
import com.valneren.app.ui.localization.AndroidAppStrings
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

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
    onAskPastor: (String, String, String, PastorStudyType, Int) -> Unit,
    books: List<BibleBook> = emptyList(),
    chaptersForPicker: List<BibleChapter>? = null,
    onOpenChapterPicker: () -> Unit = {},
    onDismissChapterPicker: () -> Unit = {},
    onBookSelected: (BibleBook) -> Unit = {},
    onChapterSelected: (Int) -> Unit = {},
    onPlanStepSelected: (PlanChapterRef) -> Unit = {},
) {
    val context = LocalContext.current
    val appStrings = remember(context) { AndroidAppStrings(context) }
    val haptic = LocalHapticFeedback.current
    val coroutineScope = rememberCoroutineScope()

    // Alt sayfa / panel görünürlükleri.
    var showSettingsSheet by remember(book.code, chapter) { mutableStateOf(false) }
    var showBookPicker by remember(book.code, chapter) { mutableStateOf(false) }
    var showChapterPicker by remember(book.code, chapter) { mutableStateOf(false) }
    var showTranslationPicker by remember(book.code, chapter) { mutableStateOf(false) }

    // Ayet seçimi (eylem menüsü ve pastör sorusu için).
    var selectedVerseChapter by remember(book.code, chapter, translationCode) { mutableStateOf(chapter) }
    var selectedVerses by remember(book.code, chapter, translationCode) { mutableStateOf(emptySet<Int>()) }
    var showVerseActions by remember(book.code, chapter, translationCode) { mutableStateOf(false) }
    var showAskPastorSheet by remember(book.code, chapter, translationCode) { mutableStateOf(false) }
    val colorScheme = MaterialTheme.colorScheme

    // Kaydırma hedefi yalnız kitap/bölüm değişince yenilenir.
    val initialScrollToVerse = remember(book.code, chapter) { scrollToVerse }
    val forceList = shouldForceListForEntryFocus(entryFocus)
    // Odak bazı durumlarda akış yerine listeyi zorlar.
    val usesList = !settings.flowMode || forceList
    // In list mode with a plan, one header item comes before the verses. Every verse index is
    // shifted by this amount.
    val headerItemsBeforeContent = if (usesList && planContext != null) 1 else 0

    // Deeplink / gezgin odak rozeti: 2.5 sn sonra kendisi söner.
    var entryFocusTargetAlpha by remember(book.code, chapter) { mutableFloatStateOf(0f) }
    val entryFocusCardAlpha by animateFloatAsState(
        targetValue = entryFocusTargetAlpha,
        animationSpec = tween(durationMillis = 600),
        label = "entryFocusAlpha",
    )
    // book.code and chapter are keys so each new entry shows the badge again for 2.5 s. With no
    // focus it hides at once. The fade itself takes 600 ms.
    LaunchedEffect(
        entryFocus?.chapter,
        entryFocus?.verse,
        entryFocus?.reason,
        book.code,
        chapter,
    ) {
        if (entryFocus == null) {
            entryFocusTargetAlpha = 0f
            return@LaunchedEffect
        }
        entryFocusTargetAlpha = 1f
        delay(2500)
        entryFocusTargetAlpha = 0f
    }
    // Line height is font size times the multiplier, so 18 sp with 1.5 gives 27 sp.
    val textStyle = MaterialTheme.typography.bodyLarge.copy(
        color = colorScheme.onSurface,
        fontSize = settings.fontSizeSp.sp,
        fontFamily = FontFamily.Serif,
        lineHeight = (settings.fontSizeSp * settings.lineHeightMultiplier).sp,
    )
    // Verse numbers are 70% of the body size, so 18 sp text gives 12.6 sp numbers.
    val verseStyle = SpanStyle(
        baselineShift = BaselineShift.Superscript,
        fontSize = (settings.fontSizeSp * 0.70f).sp,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.SansSerif,
        color = colorScheme.onSurfaceVariant,
    )
    // A single list state serves both the flow LazyColumn and the list content. Appending chapters
    // keeps the position, but a new book or chapter starts fresh.
    val sequentialListState = remember(book.code, chapter) { LazyListState() }

    // loadedChapters.size is a key because the target index only resolves once the verse's chapter
    // is loaded. Index 0 is used when the verse cannot be found.
    LaunchedEffect(
        book.code,
        chapter,
        translationCode,
        usesList,
        headerItemsBeforeContent,
        initialScrollToVerse,
        loadedChapters.size,
    ) {
        if (!shouldScrollListToVerse(usesList, initialScrollToVerse)) return@LaunchedEffect
        val verse = initialScrollToVerse ?: return@LaunchedEffect
        val index = sequentialListIndexForVerse(loadedChapters, chapter, verse, headerItemsBeforeContent) ?: 0
        sequentialListState.scrollToItem(index)
    }

    val highlightsByChapter = rememberHighlightsByChapter(
        usesList,
        loadedChapters,
        userBibleRepository,
        book.code,
        translationCode,
    )
    val verseTapHandler = rememberVerseTapHandler(
        context,
        haptic,
        { selectedVerseChapter },
        { selectedVerseChapter = it },
        { selectedVerses },
        { selectedVerses = it },
        { showVerseActions = it },
    )

    var hasUserScrolled by remember(book.code, chapter) { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        snapshotFlow {
            sequentialListState.firstVisibleItemIndex to sequentialListState.firstVisibleItemScrollOffset
        }
            .distinctUntilChanged()
            .collect { (index, offset) ->
                if (index > 0 || offset > 0) hasUserScrolled = true
            }
    }

    var topBarChapter by remember(book.code, chapter) { mutableStateOf(chapter) }
    var visibleVerseMarker by remember(book.code, chapter, translationCode) {
        mutableStateOf<Pair<Int, Int>?>(null)
    }
    val lastKnownListPlace = remember(book.code, chapter, translationCode) {
        mutableStateOf<SequentialVisiblePlace?>(null)
    }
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
        // Maps the first visible list index to the last verse whose item index is at or above it.
        // Verses whose index cannot be resolved are skipped. The inner break depends on indexes
        // rising with verse order, and later chapters stop at once. The result is null, and
        // dropped, while the top item sits before any verse.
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
        // Both collectors subscribe to the same cold flow, so each runs its own snapshotFlow. The
        // preview collector fires on every change. The persist collector below compares against
        // lastPersistedVisiblePlace, which the dispose, ON_STOP and plan-end paths also write, so
        // one place is never saved twice in a row.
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

    // Maps each LazyColumn item index, one per loaded chapter in flow mode, to its text layout.
    // These layouts turn pixel offsets into character offsets.
    val flowLayouts = remember(book.code, chapter, translationCode) { mutableStateMapOf<Int, TextLayoutResult>() }
    val lastKnownFlowPlace = remember(book.code, chapter, translationCode) {
        mutableStateOf<SequentialVisiblePlace?>(null)
    }
    var appliedFlowRestoreToken by remember(book.code, chapter, translationCode) { mutableStateOf<String?>(null) }

    // Ekrandan çıkarken son bilinen yeri kaydet.
    DisposableEffect(book.code, chapter, translationCode, usesList) {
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
    // Backgrounding may not dispose the composition, so ON_STOP saves the place too, using the
    // same rule as leaving.
    DisposableEffect(lifecycleOwner, usesList, book.code, chapter, translationCode) {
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

    // Data classes give structural equality, which distinctUntilChanged relies on.
    data class FlowTopAnchor(val offsetPx: Int, val charOffset: Int?)
    data class FlowPreviewAnchor(val chapter: Int, val verse: Int, val offsetPx: Int?, val charOffset: Int?)

    // Akış modunda ekranın üstündeki öğe içindeki piksel + karakter ofseti.
    fun currentFlowTopAnchor(state: LazyListState, layouts: Map<Int, TextLayoutResult>): FlowTopAnchor? {
        val first = state.layoutInfo.visibleItemsInfo.firstOrNull() ?: return null
        val offsetPx = -first.offset
        val charOffset = layouts[first.index]?.getOffsetForPosition(Offset(0f, offsetPx.coerceAtLeast(0).toFloat()))
        return FlowTopAnchor(offsetPx, charOffset)
    }

    // Akış modunda görünen yeri izle.
    LaunchedEffect(book.code, chapter, translationCode, usesList, loadedChapters.size) {
        if (usesList) return@LaunchedEffect
        // Emits on any change of verse, pixel offset or char offset, so the preview follows every
        // scroll step. places narrows this to verse changes only, so persistence fires only when
        // the chapter:verse pair moves.
        val anchors = snapshotFlow {
            val place = flowVisiblePlaceForLayout(sequentialListState.layoutInfo.visibleItemsInfo, flowLayouts)
                ?: return@snapshotFlow null
            val anchor = currentFlowTopAnchor(sequentialListState, flowLayouts)
            FlowPreviewAnchor(place.chapter, place.verse, anchor?.offsetPx, anchor?.charOffset)
        }
            .filterNotNull()
            .distinctUntilChanged()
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
        val token = "$chapter:$verse:${flowRestoreOffsetPx ?: "n"}:${flowRestoreCharOffset ?: "n"}"
        if (appliedFlowRestoreToken == token) return@LaunchedEffect
        // A verse of 1 or below with no offsets means the top of the chapter, so there is nothing
        // to scroll. It is only marked as applied.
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
        // The token is set only on success, so a failed restore is tried again on the next key
        // change. Success publishes a preview but does not persist. If the layout yields no place,
        // it falls back to the requested chapter with the verse clamped to at least 1.
        if (restored) {
            val place = flowVisiblePlaceForLayout(sequentialListState.layoutInfo.visibleItemsInfo, flowLayouts)
                ?: SequentialVisiblePlace(chapter, verse.coerceAtLeast(1))
            lastKnownFlowPlace.value = place
            visibleVerseMarker = place.chapter to place.verse
            val anchor = currentFlowTopAnchor(sequentialListState, flowLayouts)
            onVisibleVersePreview(place.chapter, place.verse, anchor?.offsetPx, anchor?.charOffset)
            appliedFlowRestoreToken = token
        }
    }

    var chapterEndReported by remember(book.code, chapter, translationCode) { mutableStateOf(false) }
    // Plan dışında ve son yüklenen bölüm kitabın son bölümü değilse sıradaki eklenebilir.
    val canAppend = planContext == null && loadedChapters.isNotEmpty() && loadedChapters.last().chapter < chaptersCount
    var requestedForChapter by remember(book.code, chapter) { mutableStateOf<Int?>(null) }
    var autoPrefetchedOnce by remember(book.code, chapter) { mutableStateOf(false) }
    // Runs only when a later chapter can be appended. It waits 250 ms after the last visible index
    // settles, then requests more only when the final list item is visible. requestedForChapter
    // blocks a repeat request for the same last chapter.
    LaunchedEffect(canAppend, loadedChapters.size) {
        if (!canAppend) return@LaunchedEffect
        snapshotFlow { sequentialListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }
            .distinctUntilChanged()
            .debounce(250)
            .collect { lastVisibleIndex ->
                val lastChapter = loadedChapters.lastOrNull()?.chapter ?: return@collect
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
        Spacer(
            Modifier
                .size(1.dp)
                .testTag("reader_visible_verse")
                .semantics {
                    // Exposes "chapter:verse", for example "3:12", or only the chapter before any
                    // verse is tracked.
                    contentDescription = marker?.let { "${it.first}:${it.second}" } ?: "$chapter"
                },
        )
        val planContent: (@Composable () -> Unit)? = planContext?.let { plan ->
            @Composable {
                Row {
                    IconButton(onClick = { onOpenPlanDay(plan.planId, plan.dayIndex) }) {
                        Icon(Icons.Default.DateRange, contentDescription = null)
                    }
                    IconButton(onClick = onExitPlanMode) {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                }
            }
        }
        ReaderTopBar(
            book.name,
            topBarChapter,
            BibleTranslations.abbrOrFallback(translationCode),
            {
                // Opening one picker closes the other so at most one sheet is shown.
                showChapterPicker = false
                showBookPicker = true
            },
            {
                showBookPicker = false
                // Plan mode builds its picker from planContext steps, so no chapter load is
                // requested.
                if (planContext == null) onOpenChapterPicker()
                showChapterPicker = true
            },
            { showTranslationPicker = true },
            { showSettingsSheet = true },
            planContent = planContent,
        )

        val navUi = readerChapterNavUi(planContext, chapter, chaptersCount, appStrings)
        // Planın günün son bölümünde "ileri" günü bitirir.
        val finishesPlanDay = planContext != null && !navUi.canGoNext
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
        // The highest positive verse number in the current chapter; non-positive numbers are left
        // out. It is null if the chapter is not loaded or has no positive verse.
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
            chapterEndReported = false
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
                    // List mode needs the item for the current chapter's last verse to be visible.
                    // Flow mode has one item per chapter plus the nav row, so it needs the very
                    // last item visible.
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
                    // Recording this place as persisted keeps the dispose and ON_STOP paths from
                    // saving it again.
                    lastPersistedVisiblePlace = SequentialVisiblePlace(chapter, lastVerse)
                    onVisibleVerseChanged(chapter, lastVerse)
                }
        }

        if (!usesList) {
            LazyColumn(modifier = Modifier.fillMaxSize(), state = sequentialListState) {
                items(loadedChapters.size) { index ->
                    val loaded = loadedChapters[index]
                    val focusColor = MaterialTheme.colorScheme.primaryContainer
                    // Records the character offset where each verse number starts. For verse 1 "In
                    // the beginning", "1 In the beginning " is 19 characters, so verse 2 starts at
                    // 19. Taps are mapped back through this list.
                    val verseStarts = mutableListOf<Pair<Int, Int>>()
                    val text = buildAnnotatedString {
                        loaded.verses.forEach { verse ->
                            verseStarts += length to verse.number
                            withStyle(
                                SpanStyle(
                                    fontSize = (settings.fontSizeSp * 0.70f).sp,
                                    baselineShift = BaselineShift.Superscript,
                                ),
                            ) {
                                append(verse.number.toString())
                            }
                            append(' ')
                            val focused = entryFocus != null &&
                                entryFocus.chapter == loaded.chapter &&
                                entryFocus.verse == verse.number
                            val selected = selectedVerseChapter == loaded.chapter && verse.number in selectedVerses
                            withStyle(
                                SpanStyle(
                                    background = if (focused) {
                                        focusColor.copy(alpha = entryFocusCardAlpha)
                                    } else {
                                        Color.Unspecified
                                    },
                                    textDecoration = if (selected) TextDecoration.Underline else null,
                                ),
                            ) {
                                append(verse.text)
                            }
                            append(' ')
                        }
                    }
                    Text(
                        text = text,
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontSize = settings.fontSizeSp.sp,
                            fontFamily = FontFamily.Serif,
                            lineHeight = (settings.fontSizeSp * settings.lineHeightMultiplier).sp,
                        ),
                        onTextLayout = { flowLayouts[index] = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .pointerInput(text) {
                                // The tap position goes to a character offset, and the verse is
                                // the last one starting at or before it. Nothing happens if the
                                // layout is not yet recorded or the chapter has no verses.
                                // pointerInput is keyed on text so the detector uses the current
                                // verseStarts.
                                detectTapGestures { position ->
                                    val layout = flowLayouts[index] ?: return@detectTapGestures
                                    val offset = layout.getOffsetForPosition(position)
                                    val verse = verseStarts.lastOrNull { it.first <= offset }?.second
                                        ?: return@detectTapGestures
                                    verseTapHandler(loaded.chapter, verse)
                                }
                            },
                    )
                }
                // The nav row is the final item and counts in totalItemsCount, which the append
                // and end checks use.
                item {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        if (navUi.canGoPrev) {
                            TextButton(onClick = onPrevChapter) { Text(navUi.prevLabel) }
                        }
                        if (showNext) {
                            TextButton(onClick = nextAction) { Text(nextLabel) }
                        }
                    }
                }
            }
        } else {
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
        { reference, passageText, title, studyType, verse ->
            showVerseActions = false
            selectedVerses = emptySet()
            onAskPastor(reference, passageText, title, studyType, verse)
        },
        showAskPastorSheet,
        { showAskPastorSheet = false },
        { showAskPastorSheet = false },
    )

    // With no books, the flag may stay set but no sheet is shown.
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
                // Re-picking the current translation writes nothing.
                if (code != translationCode) {
                    coroutineScope.launch { settingsRepository.setTranslationCode(code) }
                }
            },
            { showTranslationPicker = false },
        )
    }
}
