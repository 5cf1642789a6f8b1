package com.valneren.app.ui.plans

/** UI model for chapter-group reading block. */
data class PlanReadingUiModel(
    val bookCode: String,
    val chapterStart: Int,
    val chapterEnd: Int,
    val title: String,
    val subtitle: String,
    val chapters: List<Int>,
    val doneChapters: Int,
    val totalChapters: Int,
    val continueChapter: Int
)
