/*
 * Shows an alert dialog for picking the interface language from every AppLanguage entry, one radio
 * row each. The choice lives in a local draft state seeded from currentLanguage, and row taps
 * change only that draft. The confirm button only calls onLanguageSelected and does not close the
 * dialog, so the caller has to close it. Cancel and a tap outside both go to onDismiss.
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
import com.valneren.app.data.settings.AppLanguage

/**
 * Like ProfileTranslationDialog: the draft choice is reported through onLanguageSelected only on
 * confirm; dismissing drops it.
 */
@Composable
fun ProfileLanguageDialog(
    currentLanguage: AppLanguage,
    onDismiss: () -> Unit,
    onLanguageSelected: (AppLanguage) -> Unit,
) {
    // The draft is keyed on currentLanguage, so it survives recomposition but resets if the caller
    // passes a different language while the dialog is open. For example, with Russian current the
    // user taps English; if the parent then supplies System, the draft becomes System.
    var selected by remember(currentLanguage) { mutableStateOf(currentLanguage) }
    // Confirm does not call onDismiss, so after handling onLanguageSelected the caller must hide
    // the dialog itself.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onLanguageSelected(selected) }) { Text(stringResource(R.string.common_confirm)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) }
        },
        title = { Text(stringResource(R.string.profile_interface_language_title)) },
        text = {
            Column {
                // Rows follow the enum's declaration order.
                AppLanguage.entries.forEach { language ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { selected = language },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The row and its radio button set the same draft, so a tap anywhere on
                        // the line selects that language.
                        RadioButton(selected = selected == language, onClick = { selected = language })
                        Text(
                            text = stringResource(
                                when (language) {
                                    // The when is exhaustive, so a new AppLanguage entry will not
                                    // compile until it gets a label here.
                                    AppLanguage.System -> R.string.profile_language_system
                                    AppLanguage.Russian -> R.string.profile_language_russian
                                    AppLanguage.English -> R.string.profile_language_english
                                },
                            ),
                        )
                    }
                }
            }
        },
    )
}
