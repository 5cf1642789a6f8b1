/*
 * Lists every translation that BibleTranslations.getAll returns in a bottom sheet, one radio row
 * each, and marks the row whose code equals currentCode. Tapping a row only hands that spec's code
 * to onSelect. Closing the sheet is left to onDismiss or to the caller.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.valneren.app.R
import com.valneren.app.domain.translation.BibleTranslations
import com.valneren.app.ui.tokens.AppSpacing

/** The bundled translations; picking one hands its code to onSelect. */
@Composable
fun ReaderTranslationPickerSheet(
    currentCode: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = AppSpacing.XL)) {
            Text(
                stringResource(R.string.reader_translation_title),
                modifier = Modifier.padding(horizontal = AppSpacing.L, vertical = AppSpacing.S),
                style = MaterialTheme.typography.titleLarge,
            )
            // Rows follow the order getAll returns. If no code equals currentCode, no row is
            // marked.
            BibleTranslations.getAll().forEach { spec ->
                val selected = spec.code == currentCode
                // The row carries the selection through selectable, and the radio button's null
                // onClick makes it display-only.
                ListItem(
                    headlineContent = { Text(stringResource(translationLabel(spec.code))) },
                    leadingContent = { RadioButton(selected = selected, onClick = null) },
                    modifier = Modifier.selectable(selected = selected, onClick = { onSelect(spec.code) }),
                )
            }
        }
    }
}

/**
 * "kjv" and "webp" get their own labels. Every other code, including unknown ones, falls back to
 * the synodal label.
 */
private fun translationLabel(code: String): Int = when (code) {
    "kjv" -> R.string.reader_translation_kjv
    "webp" -> R.string.reader_translation_web
    else -> R.string.reader_translation_synodal
}
