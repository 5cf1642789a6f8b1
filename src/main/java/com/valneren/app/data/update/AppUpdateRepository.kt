/*
 * Decides whether a newer app version exists. It serves the cached entry while it is fresh, and
 * otherwise asks the fetcher on the IO dispatcher. A fetched result whose channel URL matches the
 * allowed one replaces the cache. A failed or rejected fetch falls back to any cached entry, even
 * an expired one. Version name and URL appear in a result only when the remote version code is
 * higher than the local one.
 */
package com.valneren.app.data.update

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppUpdateRepository(
    private val fetcher: AppUpdateFetcher,
    private val cacheStore: AppUpdateCacheStore,
    private val nowMillisProvider: () -> Long = { System.currentTimeMillis() },
    private val cacheTtlMillis: Long = TimeUnit.DAYS.toMillis(1),
    private val allowedChannelUrl: String,
) {

    suspend fun checkForUpdate(
        localVersionCode: Int,
        forceRefresh: Boolean = false,
    ): AppUpdateCheckResult = withContext(Dispatchers.IO) {
        val now = nowMillisProvider()
        val cached = cacheStore.read()

        // forceRefresh skips the fresh-cache shortcut but still keeps the cache as a fallback.
        if (!forceRefresh && cached != null && !isExpired(cached, now)) {
            return@withContext cached.toResult(localVersionCode = localVersionCode, fromCache = true)
        }

        val fetched = fetcher.fetch(nowMillis = now)
        // The channel URL must equal allowedChannelUrl exactly, with no normalisation, so a
        // trailing slash alone rejects it.
        if (fetched == null || !isAllowedChannelUrl(fetched.channelUrl)) {
            if (cached != null) {
                return@withContext cached.toResult(localVersionCode = localVersionCode, fromCache = true)
            }
            // With no cache and no usable fetch, the result reports no update.
            return@withContext AppUpdateCheckResult(isUpdateAvailable = false)
        }

        val next = AppUpdateCacheEntry(
            latestVersionName = fetched.latestVersionName,
            latestVersionCode = fetched.latestVersionCode,
            channelUrl = fetched.channelUrl,
            fetchedAtMillis = fetched.fetchedAtMillis,
        )
        // The entry is written before returning, so calls within the TTL read it instead of
        // fetching.
        cacheStore.write(next)
        next.toResult(localVersionCode = localVersionCode, fromCache = false)
    }

    private fun isExpired(entry: AppUpdateCacheEntry, nowMillis: Long): Boolean {
        // The comparison is strict: with the one-day default, an entry fetched at 0 is still fresh
        // at 86,400,000 and expires at 86,400,001.
        return nowMillis - entry.fetchedAtMillis > cacheTtlMillis
    }

    private fun AppUpdateCacheEntry.toResult(localVersionCode: Int, fromCache: Boolean): AppUpdateCheckResult {
        // With local code 12, a latest code of 12 gives no update and 13 gives one.
        val hasUpdate = latestVersionCode > localVersionCode
        return AppUpdateCheckResult(
            isUpdateAvailable = hasUpdate,
            latestVersionName = if (hasUpdate) latestVersionName else null,
            channelUrl = if (hasUpdate) channelUrl else null,
            fromCache = fromCache,
        )
    }

    private fun isAllowedChannelUrl(url: String): Boolean {
        return url == allowedChannelUrl
    }
}
