/*
 * Groups the localized texts for recent-item rows: source labels, a just-now phrase, and templates
 * for minute, hour and day ages and for subtitles.
 */
package com.valneren.app.ui.home

data class HomeRecentStrings(
    val sourceContinue: String,
    val sourceBooks: String,
    val sourceSearch: String,
    val sourceSaved: String,
    val sourcePlans: String,
    val sourceReader: String,
    val sourceRecent: String,
    val sourceVerseOfDay: String,
    val timeJustNow: String,
    val minutesAgoTemplate: String,
    val hoursAgoTemplate: String,
    val daysAgoTemplate: String,
    val subtitleTemplate: String,
)
