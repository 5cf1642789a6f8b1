package com.valneren.app.ui.plans

/**
 * A run of plan steps within one book, spanning [chapterStart]..[chapterEnd]
 * and step indices [startIndex]..[endIndex].
 */
data class ChapterGroup(
    val bookCode: String,
    val chapterStart: Int,
    val chapterEnd: Int,
    val startIndex: Int,
    val endIndex: Int,
)
