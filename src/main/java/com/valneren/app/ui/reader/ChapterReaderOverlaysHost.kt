/*
 * Passes the chapter reader's overlay flags, data and callbacks on to ChapterReaderOverlays
 * without changing any value. It holds no state, reads no composition locals and adds no logic.
 * What appears on screen therefore depends only on what the caller passes in.
 */
package com.valneren.app.ui.reader

import androidx.compose.runtime.Composable
import com.valneren.app.data.BibleBook
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.user.UserBibleRepository
import com.valneren.app.ui.chat.PastorStudyType

/** Host de los overlays del lector; delega en [ChapterReaderOverlays]. */
@Composable
internal fun ChapterReaderOverlaysHost(
    showSettings: Boolean,
    settings: ReaderSettings,
    settingsRepository: ReaderSettingsRepository,
    onDismissSettings: () -> Unit,
    showActions: Boolean,
    book: BibleBook,
    translationCode: String,
    selectedChapter: Int,
    loadedChapters: List<ReaderLoadedChapter>,
    selection: Set<Int>,
    userBibleRepository: UserBibleRepository,
    onDismissActions: () -> Unit,
    onClearSelection: () -> Unit,
    onOpenNote: () -> Unit,
    onAskPastor: (String, String, String, PastorStudyType, Int?) -> Unit,
    showNoteDialog: Boolean,
    onDismissNote: () -> Unit,
    onNoteSaved: () -> Unit,
) {
    // All eighteen parameters are passed by name, in the order they are declared. Because the
    // three Boolean flags share a type, and so do the several no-argument callbacks, named
    // arguments keep any of them from being swapped without a compile error. A new parameter on
    // ChapterReaderOverlays must also be declared here and forwarded.
    ChapterReaderOverlays(
        showSettings = showSettings,
        settings = settings,
        settingsRepository = settingsRepository,
        onDismissSettings = onDismissSettings,
        showActions = showActions,
        book = book,
        translationCode = translationCode,
        selectedChapter = selectedChapter,
        loadedChapters = loadedChapters,
        selection = selection,
        userBibleRepository = userBibleRepository,
        onDismissActions = onDismissActions,
        onClearSelection = onClearSelection,
        onOpenNote = onOpenNote,
        onAskPastor = onAskPastor,
        showNoteDialog = showNoteDialog,
        onDismissNote = onDismissNote,
        onNoteSaved = onNoteSaved,
    )
}
