/*
 * Shows the note dialog for the selected verses of one chapter, or, when contiguousRangeOrNull
 * gives null for their numbers, shows a short toast and calls onDismiss without composing the
 * dialog.
 */
package com.valneren.app.ui.reader

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.valneren.app.R
import com.valneren.app.data.BibleVerse
import com.valneren.app.data.user.NoteEntity
import com.valneren.app.data.user.UserBibleRepository

@Composable
fun ReaderNoteOverlay(
    bookCode: String,
    chapter: Int,
    verses: List<BibleVerse>,
    selection: Set<Int>,
    notes: List<NoteEntity>,
    translationCode: String,
    userBibleRepository: UserBibleRepository,
    onDismiss: () -> Unit,
    onSaved: () -> Unit,
) {
    val context = LocalContext.current
    // Read here because stringResource is composable and cannot be called inside the
    // LaunchedEffect block.
    val invalidRangeMessage = stringResource(R.string.reader_note_invalid_range)
    // Selected numbers with no matching verse are dropped, and sorting puts the numbers in
    // ascending order, so a selection of {5, 3, 4} is passed on as 3, 4, 5.
    val selectedVerses = verses
        .filter { it.number in selection }
        .sortedBy { it.number }
    val range = contiguousRangeOrNull(selectedVerses.map { it.number })
    if (range == null) {
        // A non-contiguous selection cannot hold a note: tell the user and close.
        LaunchedEffect(Unit) {
            Toast.makeText(context, invalidRangeMessage, Toast.LENGTH_SHORT).show()
            onDismiss()
        }
        // Returning here keeps the dialog from composing while the effect dismisses.
        return
    }

    ReaderNoteDialog(
        bookCode = bookCode,
        chapter = chapter,
        selectedVerses = selectedVerses,
        existingNotes = notes,
        translationCode = translationCode,
        userBibleRepository = userBibleRepository,
        onDismiss = onDismiss,
        onSaved = onSaved,
    )
}
