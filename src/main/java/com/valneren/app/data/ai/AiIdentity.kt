/*
 * Identifies the caller, and anonId decides whether the gateway client requests a bearer token.
 */
package com.valneren.app.data.ai

data class AiIdentity(
    val type: String,
    val anonId: String? = null,
    val userId: String? = null
)
