/*
 * Has the same fields as PlanContinueUiModel: a book, chapter and verse position plus a label.
 */
package com.valneren.app.ui.plans

data class PlanDayContinueUiModel(
    val bookCode: String,
    val chapter: Int,
    val verse: Int,
    val label: String,
)
