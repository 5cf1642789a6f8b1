package com.valneren.app.ui.plans

/**
 * Pure decision for notification permission interaction.
 * `hasRequestedBefore` means the permission was already requested before.
 */
fun resolveNotificationPermissionAction(
    hasRequestedBefore: Boolean,
    shouldShowRationale: Boolean
): NotificationPermissionAction {
    // Once asked with no rationale, Android shows no further prompt, so settings is the only
    // route.
    return if (!hasRequestedBefore || shouldShowRationale) {
        NotificationPermissionAction.RequestPermission
    } else {
        NotificationPermissionAction.OpenAppSettings
    }
}
