/*
 * Carries an AI reply message with its model, prompt version and usage data.
 */
package com.valneren.app.data.ai

data class AiResponse(
    val message: String,
    val promptVersion: String,
    val model: String,
    val usage: AiUsage,
    val limitState: AiLimitState? = null,
    val requestId: String? = null
)
