/*
 * Body of a chat continue call: chat id, frame, optional launch context, prior history, client
 * info and identity.
 */
package com.valneren.app.data.ai

data class AiContinueRequest(
    val chatId: String,
    val frame: String,
    val launchContext: Map<String, Any>? = null,
    val history: List<AiHistoryMessage> = emptyList(),
    val clientInfo: AiClientInfo? = null,

    val identity: AiIdentity
)
