/*
 * Shows the remote-access consent dialog and the exit confirmation dialog from caller-owned flags,
 * forwarding their buttons to the caller's callbacks.
 */
package com.valneren.app

import androidx.compose.runtime.Composable
import com.valneren.app.ui.chat.PastorRemoteAccessConsentDialog
import com.valneren.app.ui.dialogs.ExitConfirmationDialog

@Composable
fun BibleRootDialogs(
    showPastorRemoteDialog: Boolean,
    onPastorRemoteDismiss: () -> Unit,
    onPastorRemoteGoToSettings: () -> Unit,
    showExitDialog: Boolean,
    onExitConfirm: () -> Unit,
    onExitDismiss: () -> Unit,
) {
    // The two checks are independent, so both dialogs can be composed at once if both flags are
    // true.
    if (showPastorRemoteDialog) {
        PastorRemoteAccessConsentDialog(
            onDismiss = onPastorRemoteDismiss,
            onGoToSettings = onPastorRemoteGoToSettings,
        )
    }
    if (showExitDialog) {
        ExitConfirmationDialog(
            onConfirm = onExitConfirm,
            onDismiss = onExitDismiss,
        )
    }
}
