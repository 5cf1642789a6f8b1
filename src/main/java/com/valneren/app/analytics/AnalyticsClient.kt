/*
 * Serializes a batch of analytics events to JSON and POSTs it, returning a Boolean instead of
 * throwing on network failure. postBatch gets an optional bearer token from the session manager,
 * using the first event's anonymous id, and passes it to buildRequest. On a 401 it forces one
 * token refresh and resends the same JSON body once.
 */
package com.valneren.app.analytics

import com.valneren.app.data.ai.AiAuthSessionManager
import com.valneren.app.data.ai.AiClientInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class AnalyticsClient(
  private val baseUrl: String,
  private val authSessionManager: AiAuthSessionManager? = null,
  http: OkHttpClient = OkHttpClient(),
  moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
) {
  private val jsonMediaType = "application/json; charset=utf-8".toMediaType()
  private val adapter: JsonAdapter<AnalyticsBatchPayload> =
    moshi.adapter(AnalyticsBatchPayload::class.java)
  private val okHttp: OkHttpClient = http.newBuilder().build()

  fun postBatch(payload: AnalyticsBatchPayload): Boolean {
    val json = adapter.toJson(payload)
    // Identity and client info come from the first event only, so an empty batch or one without an
    // anonId is sent with no token.
    val anonId = payload.events.firstOrNull()?.anonId
    val clientInfo = payload.events.firstOrNull()?.let { first ->
      AiClientInfo(
        first.appVersion,
        first.platform,
        first.locale,
        null
      )
    }
    val authToken = if (!anonId.isNullOrBlank() && authSessionManager != null) {
      authSessionManager.getAccessToken(anonId, clientInfo)
    } else {
      null
    }
    val request = buildRequest(json, authToken)
    return try {
      okHttp.newCall(request).execute().use { response ->
        if (response.isSuccessful) {
          // Returning from inside use still closes the response, because use is inline.
          return true
        }
        // On 401, refresh the session once and retry with the new token.
        if (response.code == 401 && !anonId.isNullOrBlank() && authSessionManager != null) {
          val refreshed = authSessionManager.forceRefreshOrStart(anonId, clientInfo)
          // A null or blank refreshed token ends the attempt without a retry.
          if (refreshed.isNullOrBlank()) {
            return false
          }
          val retryRequest = buildRequest(json, refreshed)
          return okHttp.newCall(retryRequest).execute().use { retryResponse ->
            retryResponse.isSuccessful
          }
        }
        // Any other failed status, or a 401 with no anonId or session manager, reports failure.
        false
      }
    } catch (_: IOException) {
      false
    }
  }

  private fun buildRequest(body: String, bearerToken: String?): Request {
    return Request.Builder()
      .url("${baseUrl.trimEnd('/')}/v1/analytics/events")
      .post(body.toRequestBody(jsonMediaType))
      .apply {
        if (!bearerToken.isNullOrBlank()) {
          header("Authorization", "Bearer $bearerToken")
        }
      }
      .build()
  }
}
