/*
 * Gives callers either a parsed response or an error code, message, optional limits and status.
 */
package com.valneren.app.data.ai

sealed class AiGatewayResult {
    data class Success(val response: AiResponse) : AiGatewayResult()
    data class Error(
        val code: String,
        val message: String,
        val limitState: AiLimitState?,
        val httpStatus: Int?
    ) : AiGatewayResult()
}
