/*
 * Keeps a guest session for the AI gateway in private SharedPreferences and hands out access
 * tokens. getAccessToken reuses the stored token while it is still fresh, otherwise calls the
 * refresh endpoint, and as a last resort starts a new session. forceRefreshOrStart skips the reuse
 * step. Both run under one lock, so callers on one instance never overlap their network calls, and
 * each new session is saved before its token is returned. Network errors and non-2xx responses
 * give null instead of throwing.
 */
package com.valneren.app.data.ai

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.time.Instant
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class AiAuthSessionManager(
    context: Context,
    private val baseUrl: String,
    private val http: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .callTimeout(35, TimeUnit.SECONDS)
        .build(),
    moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
) {
    /**
     * Using the application context means the manager does not keep a caller's shorter-lived
     * Context alive.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    private val startAdapter = moshi.adapter(GuestSessionStartRequest::class.java)
    private val refreshAdapter = moshi.adapter(GuestSessionRefreshRequest::class.java)
    private val responseAdapter = moshi.adapter(GuestSessionResponse::class.java)
    /**
     * Guards the whole load, network and persist sequence, so two threads cannot both refresh with
     * the same refresh token.
     */
    private val lock = Any()

    fun getAccessToken(anonId: String, clientInfo: AiClientInfo?): String? {
        synchronized(lock) {
            val session = loadSession()
            // For example, with an expiry of 12:00:30 and a current time of 12:00:00, the cutoff
            // is 11:59:45. That is before now, so the token counts as expiring and is not reused.
            if (session != null && !isExpiringSoon(session.accessExpiresAtUtc)) {
                return session.accessToken
            }

            // A refresh is tried only when a full stored session exists; the stored refresh expiry
            // is not checked, so the server decides.
            val refreshed = session?.refreshToken?.let { refresh(it) }
            if (refreshed != null) {
                persistSession(refreshed)
                return refreshed.accessToken
            }

            // When both refresh and start fail, null is returned and the old stored session stays
            // as it was.
            val started = startSession(anonId, clientInfo) ?: return null
            persistSession(started)
            return started.accessToken
        }
    }

    fun forceRefreshOrStart(anonId: String, clientInfo: AiClientInfo?): String? {
        synchronized(lock) {
            val session = loadSession()
            // Blank refresh tokens are skipped here, which avoids a request that is bound to fail.
            val refreshed = session?.refreshToken
                ?.takeIf { it.isNotBlank() }
                ?.let { refresh(it) }
            val next = refreshed ?: startSession(anonId, clientInfo) ?: return null
            persistSession(next)
            return next.accessToken
        }
    }

    private fun startSession(anonId: String, clientInfo: AiClientInfo?): GuestSessionResponse? {
        // Trimming the trailing slash stops a double slash when baseUrl ends in '/'.
        val url = baseUrl.trimEnd('/') + "/v1/auth/guest/session/start"
        val payload = startAdapter.toJson(
            GuestSessionStartRequest(
                anonId = anonId,
                clientInfo = clientInfo
            )
        )
        val request = Request.Builder()
            .url(url)
            .post(payload.toRequestBody(jsonMediaType))
            .build()
        return executeSessionRequest(request)
    }

    private fun refresh(refreshToken: String): GuestSessionResponse? {
        val url = baseUrl.trimEnd('/') + "/v1/auth/guest/session/refresh"
        val payload = refreshAdapter.toJson(
            GuestSessionRefreshRequest(refreshToken = refreshToken)
        )
        val request = Request.Builder()
            .url(url)
            .post(payload.toRequestBody(jsonMediaType))
            .build()
        return executeSessionRequest(request)
    }

    private fun executeSessionRequest(request: Request): GuestSessionResponse? {
        return try {
            http.newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) return null
                // A missing body becomes an empty string, and fromJson's result is returned as it
                // is, so it may be null.
                val body = resp.body?.string().orEmpty()
                responseAdapter.fromJson(body)
            }
        } catch (_: IOException) {
            null
        }
    }

    private fun loadSession(): StoredSession? {
        // All four values must be present. If any one is missing, there is no session and a new
        // one is started.
        val access = prefs.getString(KEY_ACCESS_TOKEN, null) ?: return null
        val accessExp = prefs.getString(KEY_ACCESS_EXPIRES_AT, null) ?: return null
        val refresh = prefs.getString(KEY_REFRESH_TOKEN, null) ?: return null
        val refreshExp = prefs.getString(KEY_REFRESH_EXPIRES_AT, null) ?: return null
        return StoredSession(
            accessToken = access,
            accessExpiresAtUtc = accessExp,
            refreshToken = refresh,
            refreshExpiresAtUtc = refreshExp
        )
    }

    private fun persistSession(session: GuestSessionResponse) {
        // apply() updates the in-memory prefs at once, so the next loadSession sees the new tokens
        // even before the disk write finishes.
        prefs.edit()
            .putString(KEY_ACCESS_TOKEN, session.accessToken)
            .putString(KEY_ACCESS_EXPIRES_AT, session.accessExpiresAtUtc)
            .putString(KEY_REFRESH_TOKEN, session.refreshToken)
            .putString(KEY_REFRESH_EXPIRES_AT, session.refreshExpiresAtUtc)
            .putString(KEY_GUEST_ID, session.guestId)
            .apply()
    }

    // Treats tokens expiring within 45 seconds (or unparseable timestamps) as expired.
    private fun isExpiringSoon(iso: String): Boolean {
        return try {
            Instant.parse(iso).minusSeconds(45).isBefore(Instant.now())
        } catch (_: Exception) {
            true
        }
    }

    /**
     * Holds the four persisted token fields; the guest id is saved but never read back.
     */
    private data class StoredSession(
        val accessToken: String,
        val accessExpiresAtUtc: String,
        val refreshToken: String,
        val refreshExpiresAtUtc: String
    )

    companion object {
        /**
         * These names are the stored format on disk, so renaming any of them orphans existing
         * sessions.
         */
        private const val PREFS_NAME = "ai_gateway_auth_session"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_ACCESS_EXPIRES_AT = "access_expires_at_utc"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_REFRESH_EXPIRES_AT = "refresh_expires_at_utc"
        private const val KEY_GUEST_ID = "guest_id"
    }
}
