package com.valneren.app.ui.reader

/** Un número de capítulo de la rejilla al consultar un libro. */
data class ChapterGridItemUi(
    val id: String,
    val label: String,
    val contentDescription: String,
    /** Si el capítulo aparece marcado como seleccionado. */
    val isSelected: Boolean = false,
)
