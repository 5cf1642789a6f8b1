/*
 * Holds the chapter and verse that a reader scroll position maps to.
 */
package com.valneren.app.ui.reader

data class SequentialVisiblePlace(val chapter: Int, val verse: Int)
