/*
 * Turns a recent place's source and opened time into localized text: a source label, a relative
 * age in minutes, hours or days, and a subtitle that joins both through a template. The Core
 * functions take every string from a HomeRecentStrings holder, so they run without Compose. The
 * composable wrappers build that holder from resources on each call and pass it in.
 */
package com.valneren.app.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.valneren.app.R
import com.valneren.app.data.nav.RecentPlaceSource

import java.util.Locale

import kotlin.math.abs
import kotlin.ranges.coerceAtLeast

fun recentPlaceSourceLabelCore(
    source: RecentPlaceSource,
    strings: HomeRecentStrings,
): String =
    when (source) {
        RecentPlaceSource.Continue -> strings.sourceContinue
        RecentPlaceSource.Books -> strings.sourceBooks
        RecentPlaceSource.Search -> strings.sourceSearch
        RecentPlaceSource.Saved -> strings.sourceSaved
        RecentPlaceSource.Plans -> strings.sourcePlans
        RecentPlaceSource.Reader -> strings.sourceReader
        RecentPlaceSource.Recent -> strings.sourceRecent
        RecentPlaceSource.VerseOfDay -> strings.sourceVerseOfDay
        // Unknown has no string of its own and shows the generic recent label.
        RecentPlaceSource.Unknown -> strings.sourceRecent
    }

fun formatRelativeTimeCore(
    nowEpochMs: Long,
    thenEpochMs: Long,
    strings: HomeRecentStrings,
): String {
    // The absolute difference makes a time in the future read like a past one, so a time 90,000 ms
    // ahead of now gives 90 seconds. Integer division truncates, so 44,999 ms gives 44 seconds and
    // reads as just now.
    val seconds = (abs(nowEpochMs - thenEpochMs)).coerceAtLeast(0L) / 1000L
    if (seconds < 45L) return strings.timeJustNow
    // At least 1, so 45 to 59 seconds read "1 minute ago" rather than 0.
    val minutes = (seconds / 60L).coerceAtLeast(1L)
    if (minutes < 60L) {
        return String.format(Locale.getDefault(), strings.minutesAgoTemplate, minutes)
    }
    // Each step truncates, so 119 minutes gives 1 hour, 1,439 minutes gives 23 hours and 1,440
    // minutes gives 1 day. Days have no upper bound.
    val hours = minutes / 60L
    if (hours < 24L) {
        return String.format(Locale.getDefault(), strings.hoursAgoTemplate, hours)
    }
    val days = hours / 24L
    return String.format(Locale.getDefault(), strings.daysAgoTemplate, days)
}

/**
 * The template gets the source label first and the relative time second. Now is passed before the
 * opened time to match formatRelativeTimeCore's parameter order.
 */
fun recentPlaceSubtitleCore(
    source: RecentPlaceSource,
    openedAtEpochMs: Long,
    nowEpochMs: Long,
    strings: HomeRecentStrings,
): String =
    String.format(
        Locale.getDefault(),
        strings.subtitleTemplate,
        recentPlaceSourceLabelCore(source, strings),
        formatRelativeTimeCore(nowEpochMs, openedAtEpochMs, strings),
    )

/**
 * This reads string resources, so it must run during composition, and each wrapper below calls it
 * again.
 */
@Composable
private fun homeRecentStrings(): HomeRecentStrings =
    HomeRecentStrings(
        sourceContinue = stringResource(R.string.home_recent_source_continue),
        sourceBooks = stringResource(R.string.home_recent_source_books),
        sourceSearch = stringResource(R.string.home_recent_source_search),
        sourceSaved = stringResource(R.string.home_recent_source_saved),
        sourcePlans = stringResource(R.string.home_recent_source_plans),
        sourceReader = stringResource(R.string.home_recent_source_reader),
        sourceRecent = stringResource(R.string.home_recent_source_recent),
        sourceVerseOfDay = stringResource(R.string.home_recent_source_verse_of_day),
        timeJustNow = stringResource(R.string.home_recent_time_just_now),
        minutesAgoTemplate = stringResource(R.string.home_recent_time_minutes_ago),
        hoursAgoTemplate = stringResource(R.string.home_recent_time_hours_ago),
        daysAgoTemplate = stringResource(R.string.home_recent_time_days_ago),
        subtitleTemplate = stringResource(R.string.home_recent_subtitle_template),
    )

@Composable
fun recentPlaceSourceLabel(source: RecentPlaceSource): String =
    recentPlaceSourceLabelCore(source, homeRecentStrings())

@Composable
fun formatRelativeTime(nowEpochMs: Long, thenEpochMs: Long): String =
    formatRelativeTimeCore(nowEpochMs, thenEpochMs, homeRecentStrings())

@Composable
fun recentPlaceSubtitle(
    source: RecentPlaceSource,
    openedAtEpochMs: Long,
    nowEpochMs: Long,
): String =
    recentPlaceSubtitleCore(source, openedAtEpochMs, nowEpochMs, homeRecentStrings())
