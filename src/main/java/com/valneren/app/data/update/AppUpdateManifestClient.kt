/*
 * Downloads the update manifest over HTTP with OkHttp, parses it with a Moshi adapter and turns
 * its android node into an AppUpdateInfo stamped with the caller's time. A network error, a
 * non-success status or a missing required field returns null instead of throwing.
 */
package com.valneren.app.data.update

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

class AppUpdateManifestClient(
    private val manifestUrl: String,
    private val http: OkHttpClient = OkHttpClient(),
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) : AppUpdateFetcher {

    private val adapter: JsonAdapter<AppUpdateManifestResponse> = moshi.adapter(AppUpdateManifestResponse::class.java)

    override fun fetch(nowMillis: Long): AppUpdateInfo? {
        val request = Request.Builder()
            .url(manifestUrl)
            .get()
            .build()

        val response = try {
            http.newCall(request).execute()
        } catch (_: IOException) {
            return null
        }

        return try {
            // use closes the response on every exit, including the early returns inside the block.
            response.use { resp ->
                if (!resp.isSuccessful) return null
                // A missing body becomes an empty string, so it goes through the same
                // parse-and-reject path as any other body.
                val body = resp.body?.string().orEmpty()
                val manifest = adapter.fromJson(body) ?: return null
                val android = manifest.android ?: return null

                val versionName = android.latestVersionName?.trim().orEmpty()
                val versionCode = android.latestVersionCode ?: return null
                val channelUrl = android.channelUrl?.trim().orEmpty()
                // Names or URLs made only of whitespace trim to empty and are rejected, e.g. "  "
                // becomes "" and the method returns null.
                if (versionName.isEmpty() || channelUrl.isEmpty()) return null

                AppUpdateInfo(
                    latestVersionName = versionName,
                    latestVersionCode = versionCode,
                    channelUrl = channelUrl,
                    fetchedAtMillis = nowMillis,
                )
            }
        } catch (_: IOException) {
            // An IOException raised while reading or parsing the body is reported the same way as
            // an unreachable server.
            null
        }
    }
}
