/*
 * Holds remaining message and new-chat counts with a reset time, carried by gateway errors.
 */
package com.valneren.app.data.ai

data class AiLimitState(
    val aiMessagesRemaining: Int,
    val newChatsRemaining: Int,
    val resetAtUtc: String
)
