/*
 * Holds one chat turn as a role string and its text.
 */
package com.valneren.app.data.ai

data class AiHistoryMessage(
    val role: String,
    val text: String
)
