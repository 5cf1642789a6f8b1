/*
 * Describes an AI chat start; only chatId, frame and identity have no null default, so callers
 * must always supply them.
 */
package com.valneren.app.data.ai

data class AiStartRequest(
    val chatId: String,
    val frame: String,
    val launchContext: Map<String, Any?>? = null,
    val userMessage: String? = null,
    val skip: Boolean? = null,
    val clientInfo: AiClientInfo? = null,
    val identity: AiIdentity
)
