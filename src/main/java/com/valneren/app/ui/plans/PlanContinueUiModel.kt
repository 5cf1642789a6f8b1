/*
 * Pairs a book code, chapter and verse position with its display label.
 */
package com.valneren.app.ui.plans

data class PlanContinueUiModel(
    val bookCode: String,
    val chapter: Int,
    val verse: Int,
    val label: String,
)
