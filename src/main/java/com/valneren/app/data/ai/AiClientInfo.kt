/*
 * Optional client metadata sent when starting a guest session and with continue requests.
 */
package com.valneren.app.data.ai

data class AiClientInfo(
    val appVersion: String? = null,
    val platform: String? = null,
    val locale: String? = null,
    val utcOffsetMinutes: Int? = null
)
