/*
 * Composes the chapter reader's optional overlays from three independent flags: the reader
 * settings sheet, the sheet of actions on selected verses, and the note dialog. The flags are
 * checked one after another with no else, so more than one overlay can be composed at once. The
 * actions sheet and the note dialog take the same inputs: the verses of the selected chapter,
 * found among the loaded chapters, and that chapter's notes, observed from the user repository by
 * translation, book code and chapter number.
 */
package com.valneren.app.ui.reader

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.valneren.app.R
import com.valneren.app.data.BibleBook
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.user.UserBibleRepository
import com.valneren.app.ui.chat.PastorStudyType

@Composable
internal fun ChapterReaderOverlays(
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
    // The context and the saved-note text are read here, during composition, because LocalContext
    // and stringResource are composable reads and cannot be called inside the onSaved lambda that
    // later shows the toast.
    val context = LocalContext.current
    val savedMessage = stringResource(R.string.reader_note_saved)

    if (showSettings) {
        ReaderSettingsSheet(
            settings = settings,
            repository = settingsRepository,
            onDismiss = onDismissSettings,
        )
    }

    if (showActions) {
        // If no loaded chapter has the selected number, the chain yields null and orEmpty turns it
        // into an empty list, so the sheet still opens, with no verses.
        val activeVerses = loadedChapters
            .firstOrNull { it.chapter == selectedChapter }
            ?.verses
            .orEmpty()
        // The flow is collected only while this branch is composed, and notes stays the empty
        // initial list until the first emission.
        val notes by userBibleRepository.observeNotesForChapter(
            translationCode,
            book.code,
            selectedChapter,
        ).collectAsState(initial = emptyList())
        ReaderSelectionActionsSheet(
            book = book,
            chapter = selectedChapter,
            verses = activeVerses,
            selection = selection,
            notes = notes,
            translationCode = translationCode,
            userBibleRepository = userBibleRepository,
            onDismiss = onDismissActions,
            onClearSelection = onClearSelection,
            onOpenNote = onOpenNote,
            onAskPastor = onAskPastor,
        )
    }

    if (showNoteDialog) {
        val activeVerses = loadedChapters
            .firstOrNull { it.chapter == selectedChapter }
            ?.verses
            .orEmpty()
        // This branch collects its own notes state, separate from the one in the actions branch.
        val notes by userBibleRepository.observeNotesForChapter(
            translationCode,
            book.code,
            selectedChapter,
        ).collectAsState(initial = emptyList())
        // On save, the caller's onNoteSaved runs first and the short toast is shown after it.
        ReaderNoteOverlay(
            bookCode = book.code,
            chapter = selectedChapter,
            verses = activeVerses,
            selection = selection,
            notes = notes,
            translationCode = translationCode,
            userBibleRepository = userBibleRepository,
            onDismiss = onDismissNote,
            onSaved = {
                onNoteSaved()
                Toast.makeText(context, savedMessage, Toast.LENGTH_SHORT).show()
            },
        )
    }
}
