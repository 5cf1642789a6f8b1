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
    // Tapping outside the dialog and pressing "Not now" both go through onDismiss, so callers
    // handle a single dismiss path.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onGoToSettings) {
                // Button labels are kept to one line each.
                Text("Settings", maxLines = 1)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Not now", maxLines = 1)
            }
        },
        title = { Text("Enhanced study is off") },
        text = {
            Text(
                "Enable it in Settings to use your own OpenAI API key for Pastor. Your key stays on this device, and the selected verse is sent to OpenAI only when you ask the pastor a question.",
            )
        },
    )
}
