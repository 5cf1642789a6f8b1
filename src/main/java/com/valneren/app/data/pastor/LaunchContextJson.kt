/*
 * Turns a string-keyed map into a JSON object string and parses such a string back into a map.
 */
package com.valneren.app.data.pastor

import org.json.JSONObject

// JSON serialization helpers for PastorChatEntity.launchContextJson.
fun launchContextToJson(map: Map<String, Any?>): String {
    val obj = JSONObject()
    map.forEach { (k, v) -> obj.put(k, v) }
    return obj.toString()
}

fun launchContextFromJson(json: String?): Map<String, Any?>? {
    if (json.isNullOrBlank()) return null
    return try {
        val obj = JSONObject(json)
        val map = LinkedHashMap<String, Any?>()
        for (k in obj.keys().asSequence()) {
            // JSON nulls become Kotlin null here instead of the JSONObject.NULL sentinel object.
            map[k] = if (obj.isNull(k)) null else obj.get(k)
        }
        map
    } catch (e: Exception) {
        null
    }
}
