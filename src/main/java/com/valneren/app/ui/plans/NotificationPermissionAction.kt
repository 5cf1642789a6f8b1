/*
 * Two choices: request notification permission, or open the app settings.
 */
package com.valneren.app.ui.plans

enum class NotificationPermissionAction {
    RequestPermission,
    OpenAppSettings
}
