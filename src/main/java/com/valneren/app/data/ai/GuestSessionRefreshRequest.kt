/*
 * Wraps the one refresh token string sent to refresh a guest session.
 */
package com.valneren.app.data.ai

data class GuestSessionRefreshRequest(
    val refreshToken: String
)
