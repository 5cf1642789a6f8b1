/*
 * Groups analytics events under a schema version for one upload request.
 */
package com.valneren.app.analytics

data class AnalyticsBatchPayload(
  val schemaVersion: String,
  val events: List<AnalyticsEventPayload>
)
