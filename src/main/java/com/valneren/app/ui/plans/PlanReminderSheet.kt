/*
 * Shows a bottom sheet where the user turns a daily plan reminder on or off and picks its time
 * from a row of chips. Turning the switch off, or on below Android 13, calls onEnabledChange at
 * once. Turning it on at Android 13 and above first checks the notification permission, then
 * either enables straight away, launches the system request, or opens the app details screen. The
 * sheet holds no reminder data of its own: enabled, time and options come from reminder, and
 * changes leave through the callbacks. Three local flags track the permission request and which
 * warning to show.
 */
package com.valneren.app.ui.plans

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.valneren.app.R
import com.valneren.app.ui.tokens.AppSpacing

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlanReminderSheet(
    reminder: ReminderUiState,
    onEnabledChange: (Boolean) -> Unit,
    onTimeSelected: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // Set only while a permission request started by the switch is in flight, so the launcher
    // result becomes onEnabledChange(true) only for that request.
    var pendingEnable by remember { mutableStateOf(false) }
    // Saved across configuration changes so the denied message survives rotation.
    var hasRequestedPermission by rememberSaveable { mutableStateOf(false) }
    // Latched when the permission can only be granted from the app settings.
    var showSettingsOnlyHint by rememberSaveable { mutableStateOf(false) }
    // Null when no Activity sits in the context's wrapper chain; both rationale checks then fall
    // back to false.
    val activity = context.findActivity()

    // Handles the result of the system permission dialog. The flag's value from before this
    // request is read first, so that resolveNotificationPermissionAction judges a denial by
    // whether a request had already been made.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val hadRequestedBefore = hasRequestedPermission
        hasRequestedPermission = true
        if (pendingEnable) {
            pendingEnable = false
            if (granted) {
                showSettingsOnlyHint = false
                onEnabledChange(true)
            } else {
                // On denial, the hint latches only if the resolver picks OpenAppSettings for this
                // mix of earlier request and rationale flag. The switch stays off because
                // onEnabledChange is not called.
                showSettingsOnlyHint = resolveNotificationPermissionAction(
                    hasRequestedBefore = hadRequestedBefore,
                    shouldShowRationale = activity?.let {
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            it,
                            Manifest.permission.POST_NOTIFICATIONS,
                        )
                    } ?: false,
                ) == NotificationPermissionAction.OpenAppSettings
            }
        }
    }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.L)
                .padding(bottom = AppSpacing.XL),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.M),
        ) {
            Text(
                text = stringResource(R.string.plans_reminder_title),
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                text = stringResource(R.string.plans_reminder_sheet_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.plans_reminder_daily),
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.weight(1f),
                )
                // checked follows reminder.enabled, so the switch moves only after the caller
                // updates that state through onEnabledChange.
                Switch(
                    checked = reminder.enabled,
                    onCheckedChange = { newValue ->
                        if (!newValue) {
                            onEnabledChange(false)
                            return@Switch
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            val granted = ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.POST_NOTIFICATIONS,
                            ) == PackageManager.PERMISSION_GRANTED
                            if (granted) {
                                showSettingsOnlyHint = false
                                onEnabledChange(true)
                            } else {
                                val shouldShowRationale = activity?.let {
                                    ActivityCompat.shouldShowRequestPermissionRationale(
                                        it,
                                        Manifest.permission.POST_NOTIFICATIONS,
                                    )
                                } ?: false
                                // The resolver's answer chooses between two paths. One asks again
                                // through the launcher and defers the enable until the result
                                // arrives. The other opens app settings and latches the hint.
                                when (
                                    resolveNotificationPermissionAction(
                                        hasRequestedBefore = hasRequestedPermission,
                                        shouldShowRationale = shouldShowRationale,
                                    )
                                ) {
                                    NotificationPermissionAction.RequestPermission -> {
                                        showSettingsOnlyHint = false
                                        pendingEnable = true
                                        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                                    }
                                    NotificationPermissionAction.OpenAppSettings -> {
                                        showSettingsOnlyHint = true
                                        openAppNotificationSettings(context)
                                    }
                                }
                            }
                        } else {
                            onEnabledChange(true)
                        }
                    },
                )
            }

            // The settings hint takes precedence over the plain denied message. The denied message
            // needs a recorded request, a disabled reminder and a permission that is still
            // missing, so it never shows below Android 13, where no request is launched.
            if (showSettingsOnlyHint) {
                Text(
                    text = stringResource(R.string.plans_reminder_permission_settings_hint),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
                TextButton(
                    onClick = { openAppNotificationSettings(context) },
                ) {
                    Text(stringResource(R.string.plans_reminder_open_settings))
                }
            } else if (hasRequestedPermission && !reminder.enabled &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) {
                Text(
                    text = stringResource(R.string.plans_reminder_permission_denied),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            Text(
                text = stringResource(R.string.common_time),
                style = MaterialTheme.typography.titleMedium,
            )
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.S),
                contentPadding = PaddingValues(vertical = AppSpacing.XS),
            ) {
                // One chip is shown per offered minute value. A chip is selected only when its
                // value equals reminder.timeMinutes exactly, so a time that is not among the
                // options leaves every chip unselected.
                items(reminder.timeOptionsMinutes) { minutes ->
                    FilterChip(
                        selected = minutes == reminder.timeMinutes,
                        onClick = { onTimeSelected(minutes) },
                        label = { Text(text = minutesToLabel(minutes)) },
                    )
                }
            }
        }
    }
}

/**
 * Turns minutes after midnight into a zero-padded HH:MM label, clamping each part. For example,
 * 545 gives 9 and 5, so "09:05". 1500 gives 25, clamped to 23, and 0, so "23:00". -30 gives 0 and
 * -30, clamped to 0, so "00:00".
 */
private fun minutesToLabel(minutes: Int): String {
    val hours = (minutes / 60).coerceIn(0, 23)
    val remainingMinutes = (minutes % 60).coerceIn(0, 59)
    return String.format("%02d:%02d", hours, remainingMinutes)
}

/**
 * Opens this app's details page in system settings, where notifications can be allowed by hand.
 * FLAG_ACTIVITY_NEW_TASK lets the start work even when context is not an Activity.
 */
private fun openAppNotificationSettings(context: Context) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", context.packageName, null)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
}

/**
 * Walks down the ContextWrapper chain through baseContext until it reaches an Activity, and
 * returns null if the chain ends first. The Activity test sits inside the loop because Activity is
 * itself a ContextWrapper.
 */
private fun Context.findActivity(): Activity? {
    var current: Context? = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}
