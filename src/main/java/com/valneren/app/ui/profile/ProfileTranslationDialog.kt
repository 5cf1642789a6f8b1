/*
 * Shows a modal dialog for picking one Bible translation from a fixed list, keeping the pending
 * choice in local Compose state until the user acts. Confirm passes the selected code to
 * onConfirm, and cancel or an outside dismiss calls onDismiss. Neither callback hides the dialog,
 * so the caller must stop composing it.
 */
package com.valneren.app.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.valneren.app.R
import com.valneren.app.domain.translation.BibleTranslations

/**
 * The function keeps no state beyond the pending selection: the caller supplies the starting code
 * and gets the result only through the two callbacks.
 */
@Composable
fun ProfileTranslationDialog(
    currentTranslationCode: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // Selection is reset whenever the current translation code changes
    var selected by remember(currentTranslationCode) { mutableStateOf(currentTranslationCode) }
    // Confirm sends the pending code even when it equals the current one, so onConfirm can receive
    // an unchanged value.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onConfirm(selected) }) { Text(stringResource(R.string.common_confirm)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) }
        },
        title = { Text(stringResource(R.string.profile_bible_translation_title)) },
        text = {
            Column {
                // Options appear in the order of BibleTranslations.getAll(). If the current code
                // matches no entry, no button starts selected, and confirming without a tap
                // returns that code unchanged.
                BibleTranslations.getAll().forEach { spec ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp)
                            .clickable { selected = spec.code },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Its onClick repeats the row's clickable assignment, so tapping either
                        // the button or the rest of the row selects that spec and clears the
                        // others.
                        RadioButton(
                            selected = selected == spec.code,
                            onClick = { selected = spec.code }
                        )
                        // The label comes from the spec's string resource, so it follows the
                        // current locale.
                        Text(text = stringResource(spec.titleResId))
                    }
                }
            }
        }
    )
}
