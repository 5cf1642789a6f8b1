package com.valneren.app.ui.nav

import com.valneren.app.ui.BibleScreenState
import com.valneren.app.ui.components.AppBottomTab

/**
 * Root **bottom tab** plus **Bible sub-destination**.
 */
data class AppPlace(
    val tab: AppBottomTab,
    val bibleState: BibleScreenState,
    val readerAnchor: ReaderViewportAnchor? = null,
)
