/*
 * Shows the action overlay for the verses selected in the reader and turns each tap into work on
 * them. Every action gives haptic feedback, then runs one of three kinds of work: repository
 * writes in a coroutine, clipboard or share intents built from the sorted verses, or the caller's
 * note and pastor callbacks. Bookmark, highlight, copy and share clear the selection when done,
 * and the colour picker's open state lives here.
 */
package com.valneren.app.ui.reader

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import com.valneren.app.R
import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleVerse
import com.valneren.app.data.user.NoteEntity
import com.valneren.app.data.user.UserBibleRepository
import com.valneren.app.ui.chat.PastorStudyType
import kotlinx.coroutines.launch

@Composable
fun ReaderSelectionActionsSheet(
    book: BibleBook,
    chapter: Int,
    verses: List<BibleVerse>,
    selection: Set<Int>,
    notes: List<NoteEntity>,
    translationCode: String,
    onDismiss: () -> Unit,
    onClearSelection: () -> Unit,
    userBibleRepository: UserBibleRepository,
    onOpenNote: () -> Unit,
    onAskPastor: (String, String, String, PastorStudyType, Int?) -> Unit
) {
    val haptics = LocalHapticFeedback.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on book, chapter and selection, so the highlight picker falls back to closed whenever
    // any of them changes.
    val showColorPicker = remember(book.code, chapter, selection) { mutableStateOf(false) }
    // Selection numbers missing from verses are dropped, and the rest come out ascending:
    // selection {5, 3} over verses 1..10 gives [3, 5].
    val selectedVerses = verses.filter { it.number in selection }.sortedBy { it.number }
    val range = selectionLabel(book.name, chapter, selectedVerses.map { it.number })
    // For that example this gives "3. …" and "5. …" joined by a newline.
    val verseText = selectedVerses.joinToString("\n") { "${it.number}. ${it.text}" }
    // Resolved during composition because stringResource can't be called inside the onCopy lambda.
    val copiedMessage = stringResource(R.string.reader_copied)
    // True when any note's startVerse..endVerse range holds a selected verse: a note on 4..6
    // matches a selection of {5}. An empty selection gives false and so the add label.
    val hasNoteInSelection = notes.any { n -> selectedVerses.any { it.number in n.startVerse..n.endVerse } }
    val actionLabelRes = if (hasNoteInSelection) R.string.reader_action_edit_note else R.string.reader_action_add_note
    val actionLabel = stringResource(actionLabelRes)

    ReaderSelectionCompactOverlay(
        selectionLabel = range,
        noteLabel = actionLabel,
        expanded = showColorPicker.value,
        onDismiss = {
            showColorPicker.value = false
            onDismiss()
        },
        onAskPastorQuick = {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            onAskPastor(range, verseText, translationCode, PastorStudyType.Context, selection.minOrNull())
        },
        onBookmark = {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            scope.launch {
                // Each verse is sent as its own one-verse range. The list was captured before
                // onClearSelection runs just below, so clearing does not change what is written.
                // The scope is cancelled if this composable leaves composition.
                selectedVerses.forEach { v ->
                    userBibleRepository.toggleBookmark(translationCode, book.code, chapter, v.number, v.number)
                }
            }
            onClearSelection()
        },
        onOpenNote = {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            onOpenNote()
        },
        onCopy = {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            copyToClipboard(context, buildShareText(range, selectedVerses))
            Toast.makeText(context, copiedMessage, Toast.LENGTH_SHORT).show()
            onClearSelection()
        },
        onToggleExpanded = {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            showColorPicker.value = !showColorPicker.value
        },
        onPickHighlight = { colorKey ->
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            scope.launch {
                // Writes the chosen colour per verse, each as a one-verse range, in the same way
                // as bookmarks.
                selectedVerses.forEach { v ->
                    userBibleRepository.setHighlight(translationCode, book.code, chapter, v.number, v.number, colorKey)
                }
            }
            onClearSelection()
        },
        onAskPastorOriginalText = {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            onAskPastor(range, verseText, translationCode, PastorStudyType.OriginalText, selection.minOrNull())
        },
        onAskPastorSimilarPassages = {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            onAskPastor(range, verseText, translationCode, PastorStudyType.SimilarPassages, selection.minOrNull())
        },
        onShare = {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            shareText(context, buildShareText(range, selectedVerses))
            onClearSelection()
        },
        onClearSelection = {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            onClearSelection()
        }
    )
}
