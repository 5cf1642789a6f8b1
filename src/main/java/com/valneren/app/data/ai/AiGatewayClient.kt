/*
 * Sends chat start and continue requests to an AI gateway as JSON POSTs and turns every outcome
 * into an AiGatewayResult instead of throwing I/O failures. start and continueChat serialize with
 * Moshi and hand off to post. post attaches a bearer token from the optional session manager when
 * an anonId is present, and on a 401 forces a refresh and retries once through executeOnce. HTTP
 * outcomes go through parseResponse, while I/O failures go through networkError.
 */
package com.valneren.app.data.ai

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * callTimeout applies to each call separately, so a 401 retry can add another 45 s on top of the
 * token refresh.
 */
class AiGatewayClient(
    private val baseUrl: String,
    private val authSessionManager: AiAuthSessionManager? = null,
    private val http: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(40, TimeUnit.SECONDS)
        .writeTimeout(40, TimeUnit.SECONDS)
        .callTimeout(45, TimeUnit.SECONDS)
        .build(),
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
) {
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    /**
     * Adapters are built once here and reused for every request and response.
     */
    private val responseAdapter: JsonAdapter<AiResponse> = moshi.adapter(AiResponse::class.java)
    private val errorAdapter: JsonAdapter<AiErrorResponse> = moshi.adapter(AiErrorResponse::class.java)
    private val startAdapter: JsonAdapter<AiStartRequest> = moshi.adapter(AiStartRequest::class.java)
    private val continueAdapter: JsonAdapter<AiContinueRequest> = moshi.adapter(AiContinueRequest::class.java)

    fun start(request: AiStartRequest): AiGatewayResult {
        val requestJson = startAdapter.toJson(request)
        return post("/v1/ai/start", requestJson, request.identity.anonId, request.clientInfo)
    }

    fun continueChat(request: AiContinueRequest): AiGatewayResult {
        val requestJson = continueAdapter.toJson(request)
        return post("/v1/ai/continue", requestJson, request.identity.anonId, request.clientInfo)
    }

    private fun post(
        path: String,
        jsonBody: String,
        anonId: String?,
        clientInfo: AiClientInfo?
    ): AiGatewayResult {
        // trimEnd strips every trailing slash, so "base/" plus "/v1/ai/start" gives
        // "base/v1/ai/start" with no double slash.
        val url = baseUrl.trimEnd('/') + path
        // With no session manager or a blank anonId, the request goes out with no Authorization
        // header, and a null token from getAccessToken has the same effect.
        val bearer = if (anonId.isNullOrBlank() || authSessionManager == null) {
            null
        } else {
            authSessionManager.getAccessToken(anonId, clientInfo)
        }
        val request = buildRequest(url, jsonBody, bearer)

        return try {
            // The body is read in full before the 401 check, and the return below exits post
            // non-locally, with use still closing this first response.
            http.newCall(request).execute().use { response ->
                val responseBody = response.body?.string().orEmpty()
                // On 401, refresh the session once and retry with the new token.
                if (response.code == 401 && !anonId.isNullOrBlank()) {
                    // Without a session manager, or when the refresh yields a blank token, the 401
                    // falls through and is parsed as an Error.
                    val refreshedToken = authSessionManager?.forceRefreshOrStart(anonId, clientInfo)
                    if (!refreshedToken.isNullOrBlank()) {
                        val retryRequest = buildRequest(url, jsonBody, refreshedToken)
                        // executeOnce never retries, so a second 401 becomes an Error instead of a
                        // loop.
                        return executeOnce(retryRequest)
                    }
                }
                parseResponse(response, responseBody)
            }
        } catch (e: IOException) {
            // An IOException from the retry is caught inside executeOnce, so this catch covers the
            // first call, the token calls and parsing.
            networkError(e)
        }
    }

    private fun executeOnce(request: Request): AiGatewayResult {
        return try {
            http.newCall(request).execute().use { response ->
                val responseBody = response.body?.string().orEmpty()
                parseResponse(response, responseBody)
            }
        } catch (e: IOException) {
            networkError(e)
        }
    }

    private fun parseResponse(response: Response, body: String): AiGatewayResult {
        return if (response.isSuccessful) {
            // fromJson returns null only for a JSON null body, which is reported as bad_response
            // with the real status.
            val success = responseAdapter.fromJson(body)
                ?: return AiGatewayResult.Error(
                    code = "bad_response",
                    message = "Empty response",
                    limitState = null,
                    httpStatus = response.code
                )
            AiGatewayResult.Success(success)
        } else {
            // A body that is not in the error shape, or not JSON at all (an empty body, a proxy's
            // page), still yields an Error, with generic code and message taken from the status.
            val error = runCatching { errorAdapter.fromJson(body) }.getOrNull()
            AiGatewayResult.Error(
                code = error?.code ?: "http_error",
                message = error?.message ?: "HTTP ${response.code}",
                limitState = error?.limitState,
                httpStatus = response.code
            )
        }
    }

    private fun networkError(e: IOException): AiGatewayResult {
        // The message check also catches timeouts thrown as other IOException types whose message
        // mentions "timeout".
        val isTimeout = e is SocketTimeoutException || e.message?.contains("timeout", ignoreCase = true) == true
        val code = if (isTimeout) "network_timeout" else "network_error"
        // The exception's own text is kept whenever it has one, and the generic wording is used
        // only when it is null.
        val message = e.message ?: if (isTimeout) "Network timeout" else "Network error"
        return AiGatewayResult.Error(
            code = code,
            message = message,
            limitState = null,
            httpStatus = null
        )
    }

    private fun buildRequest(
        url: String,
        jsonBody: String,
        bearerToken: String?
    ): Request {
        val builder = Request.Builder()
            .url(url)
            .post(jsonBody.toRequestBody(jsonMediaType))

        // A null or blank token leaves the header off entirely rather than sending "Bearer ".
        if (!bearerToken.isNullOrBlank()) {
            builder.header("Authorization", "Bearer $bearerToken")
        }

        return builder.build()
    }
}
