/*
 * Shows a dialog for writing a note on a run of selected verses, or for editing the note already
 * stored for exactly that run. The note text is held in remembered state and starts from the
 * matching note, if there is one. On save, the repository upsert is launched in a coroutine.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier

import com.valneren.app.data.BibleVerse
import com.valneren.app.data.user.NoteEntity
import com.valneren.app.data.user.UserBibleRepository

import kotlinx.coroutines.launch

/**
 * Upserts a note for the current verse range.
 */
@Composable
fun ReaderNoteDialog(
    bookCode: String,
    chapter: Int,
    selectedVerses: List<BibleVerse>,
    existingNotes: List<NoteEntity>,
    translationCode: String,
    userBibleRepository: UserBibleRepository,
    onDismiss: () -> Unit,
    onSaved: () -> Unit
) {
    val scope = rememberCoroutineScope()
    // Nothing is shown unless the selected verses form one contiguous range.
    val range = contiguousRangeOrNull(selectedVerses.map { it.number }) ?: return
    // The match needs the same book, chapter, start and end but ignores translationCode. A note on
    // verses 3–5 is not prefilled when 3–4 is selected.
    val existing = existingNotes.firstOrNull {
        it.bookCode == bookCode && it.chapter == chapter &&
            it.startVerse == range.first && it.endVerse == range.second
    }
    // Keyed on the matched text, so the field resets whenever that note's text changes. A
    // selection with no note starts empty.
    val text = remember(existing?.text) { mutableStateOf(existing?.text ?: "") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = noteTitleLambda,
        text = {
            OutlinedTextField(
                value = text.value,
                onValueChange = { text.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = noteTextLabelLambda,
                minLines = 3
            )
        },
        confirmButton = {
            Button(content = saveButtonTextLambda, onClick = {
                scope.launch {
                    // onSaved is called right after this launch, without waiting for the write to
                    // finish.
                    userBibleRepository.upsertNote(
                        translationCode,
                        bookCode,
                        chapter,
                        range.first,
                        range.second,
                        text.value
                    )
                }
                onSaved()
            })
        },
        dismissButton = {
            Button(onClick = onDismiss, content = cancelButtonTextLambda)
        }
    )
}
