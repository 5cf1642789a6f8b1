/*
 * Error body from the AI gateway, with an optional limit state.
 */
package com.valneren.app.data.ai

data class AiErrorResponse(
    val code: String,
    val message: String,
    val limitState: AiLimitState? = null
)
