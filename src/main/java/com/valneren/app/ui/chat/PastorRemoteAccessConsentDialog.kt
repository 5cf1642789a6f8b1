/*
 * Shows a stateless consent dialog for remote access. The confirm button calls onGoToSettings, and
 * cancel or an outside tap calls onDismiss. The dialog keeps no visibility state, so it stays on
 * screen until the caller stops composing it, including after onGoToSettings runs.
 */
package com.valneren.app.ui.chat

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun PastorRemoteAccessConsentDialog(
    onDismiss: () -> Unit,
    onGoToSettings: () -> Unit,
) {
    // Tapping outside the dialog and pressing cancel both go through onDismiss, so callers
    // handle a single dismiss path.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onGoToSettings, content = ComposableSingletonsPastorRemoteAccessConsentDialogKt.settingsButtonText)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsPastorRemoteAccessConsentDialogKt.cancelButtonText)
        },
        title = ComposableSingletonsPastorRemoteAccessConsentDialogKt.titleText,
        text = ComposableSingletonsPastorRemoteAccessConsentDialogKt.messageText,
    )
}
