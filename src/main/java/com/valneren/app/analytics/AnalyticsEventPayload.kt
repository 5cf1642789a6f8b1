/*
 * Describes one analytics event inside a batch. Optional fields default to null and properties to
 * an empty map, so callers set only the fields that apply.
 */
package com.valneren.app.analytics

data class AnalyticsEventPayload(
  val eventId: String,
  val eventName: String,
  val eventTimeUtc: String,
  val sessionId: String,
  val identityType: String,
  val anonId: String? = null,
  val userId: String? = null,
  val appVersion: String,
  val platform: String,
  val locale: String,
  val chatId: String? = null,
  val requestId: String? = null,
  val entryPoint: String? = null,
  val studyType: String? = null,
  val screen: String? = null,
  val errorCode: String? = null,
  val latencyMs: Int? = null,
  val properties: Map<String, Any> = emptyMap()
)
