package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleChapterNavigation
import com.valneren.app.ui.logic.OpenedChapter

/** Chapter opener handed to the reader navigation logic: a bound reference to [BibleChapterNavigation.openChapterOrReturnToBooks]. */
internal fun readerNavLogicChapterOpener(chapterNavigation: BibleChapterNavigation): suspend (String, Int) -> OpenedChapter? =
    chapterNavigation::openChapterOrReturnToBooks
