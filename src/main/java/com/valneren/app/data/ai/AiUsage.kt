/*
 * Token counts and cost may be null; only latencyMs must be given.
 */
package com.valneren.app.data.ai

data class AiUsage(
    val tokensIn: Int? = null,
    val tokensOut: Int? = null,
    val costUsd: Double? = null,
    val latencyMs: Int
)
