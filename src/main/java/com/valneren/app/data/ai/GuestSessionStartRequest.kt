/*
 * Holds anonId for a guest session start; clientInfo defaults to null.
 */
package com.valneren.app.data.ai

data class GuestSessionStartRequest(
    val anonId: String,
    val clientInfo: AiClientInfo? = null
)
