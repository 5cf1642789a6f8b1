/*
 * Holds privacy choices; remote pastor chat stays off unless explicitly enabled.
 */
package com.valneren.app.data.settings

data class PrivacySettings(
    val allowRemotePastorChat: Boolean = false,
)
