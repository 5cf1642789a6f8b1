/*
 * Pairs the access and refresh tokens with their UTC expiry strings, plus the guest id.
 */
package com.valneren.app.data.ai

data class GuestSessionResponse(
    val accessToken: String,
    val accessExpiresAtUtc: String,
    val refreshToken: String,
    val refreshExpiresAtUtc: String,
    val guestId: String
)
