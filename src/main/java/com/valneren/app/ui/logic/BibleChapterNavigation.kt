package com.valneren.app.ui.logic

import com.valneren.app.data.BibleRepository
import com.valneren.app.data.nav.LastReadingPlace
import com.valneren.app.data.nav.ReadingProgressRepository
import com.valneren.app.data.nav.RecentPlaceSource
import com.valneren.app.data.nav.RecentPlacesRepository
import com.valneren.app.data.plans.PlanReadingProgressRepository
import com.valneren.app.ui.BibleScreenState
import com.valneren.app.ui.reader.ReaderLoadedChapter
import com.valneren.app.ui.reader.relativeChapterTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Переходы ‹ / › по соседним главам (или по ленте глав плана) и догрузка следующей главы.
 */
class BibleChapterNavigation(
    private val scope: CoroutineScope,
    private val state: MutableStateFlow<BibleScreenState>,
    private val session: BibleSession,
    private val repository: BibleRepository,
    private val readingProgressRepository: ReadingProgressRepository,
    private val recentPlacesRepository: RecentPlacesRepository,
    private val planReadingProgressRepository: PlanReadingProgressRepository,
    private val translationCode: () -> String,
) {

    // ── Соседние главы ─────────────────────────────────────────────────

    fun openRelativeChapter(delta: Int) {
        val cs = state.value as? BibleScreenState.ChapterContent ?: return
        // При активном плане ‹/› идут по ленте глав плана, а не по соседним главам книги.
        // `null` — обычный переход через [relativeChapterTarget] ниже.
        val pc = cs.planContext
        if (pc != null) {
            val target = pc.stepIndex + delta
            // Steps are addressed by index: with four steps (0..3), stepIndex 3 and delta 1 give 4
            // and stop here, as do stepIndex 0 and delta -1.
            if (target !in pc.steps.indices) return // за границей ленты — no-op
            val ref = pc.steps[target]
            scope.launch {
                // Null means the book code was not found and the book list is already on screen,
                // so no progress is recorded and the step is not confirmed.
                val opened = openChapterOrReturnToBooks(ref.bookCode, ref.chapter) ?: return@launch
                // Переход вперёд подтверждает выполнение шага, который покидаем; назад шаг не помечает.
                if (delta > 0) {
                    planReadingProgressRepository.confirmStepCompleted(
                        translationCode(), pc.planId, pc.dayIndex, pc.stepIndex,
                    )
                }
                recentPlacesRepository.addPlace(translationCode(), opened.book.code, ref.chapter, 1, RecentPlaceSource.Plans)
                readingProgressRepository.setLastPlace(LastReadingPlace(opened.book.code, ref.chapter, 1))
                // Последняя сессия — чтение по плану.
                readingProgressRepository.setLastSessionPlan(pc.planId, pc.dayIndex)
                // Отметить открытие шага в прогрессе плана.
                planReadingProgressRepository.updateOnStepOpened(translationCode(), pc.planId, pc.dayIndex, target)
                // The feed is reset to the single opened chapter, and stepIndex moves to target so
                // the next ‹/› counts from the new step.
                state.value = cs.copy(
                    book = opened.book, chapter = ref.chapter, scrollToVerse = 1,
                    loadedChapters = listOf(ReaderLoadedChapter(ref.chapter, opened.verses)),
                    chaptersCount = opened.chaptersCount, planContext = pc.copy(stepIndex = target),
                )
            }
            // Without this return, plan mode would fall through to ordinary book navigation below.
            return
        }
        // Чтение книги (вне плана) — `lastSessionFree`.
        val next = relativeChapterTarget(cs.chapter, delta, cs.chaptersCount) ?: return
        scope.launch {
            val verses = repository.getChapterVerses(cs.book.id, next)
            recentPlacesRepository.addPlace(translationCode(), cs.book.code, next, 1, RecentPlaceSource.Reader)
            readingProgressRepository.setLastPlace(LastReadingPlace(cs.book.code, next, 1))
            // Последняя сессия — свободное чтение.
            readingProgressRepository.setLastSessionFree()
            // Book and chaptersCount stay unchanged, since this move never leaves the current
            // book.
            state.value = cs.copy(
                chapter = next, scrollToVerse = 1,
                loadedChapters = listOf(ReaderLoadedChapter(next, verses)),
            )
        }
    }

    /**
     * Догружает **одну** следующую соседнюю главу в конец ленты; если она уже загружена — no-op.
     */
    fun appendNextChapter() {
        val cs = state.value as? BibleScreenState.ChapterContent ?: return
        // В плановом режиме append выключен: следующая глава плана открывается по ‹/›.
        if (cs.planContext != null) return
        // last() below throws on an empty list.
        if (cs.loadedChapters.isEmpty()) return
        val lastLoaded = cs.loadedChapters.last().chapter
        val next = relativeChapterTarget(lastLoaded, 1, cs.chaptersCount) ?: return
        // A chapter already present in the feed is never loaded or appended a second time.
        if (cs.loadedChapters.any { it.chapter == next }) return
        scope.launch {
            val verses = repository.getChapterVerses(cs.book.id, next)
            // Read again after loading: a move or another append made meanwhile wins.
            val now = state.value as? BibleScreenState.ChapterContent ?: return@launch
            if (now.book.id != cs.book.id || now.loadedChapters.lastOrNull()?.chapter != lastLoaded) return@launch
            state.value = now.copy(
                loadedChapters = now.loadedChapters + ReaderLoadedChapter(next, verses),
                scrollToVerse = null, // append does not set a reading position
            )
        }
    }

    /**
     * Открывает главу книги по коду. Если книга не найдена — показывает список книг
     * из [BibleSession.booksCache] и возвращает null.
     */
    suspend fun openChapterOrReturnToBooks(bookCode: String, chapter: Int): OpenedChapter? {
        val book = repository.getBookByCode(bookCode)
        if (book == null) {
            state.value = BibleScreenState.BookList(
                session.booksCache,
            )
            return null
        }
        session.currentBook = book
        // chaptersCount is the size of the book's chapter list, later passed as the bound to
        // relativeChapterTarget.
        return OpenedChapter(book, repository.getChapterVerses(book.id, chapter), repository.getChapters(book.id).size)
    }
}
