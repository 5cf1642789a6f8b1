/*
 * Names the three kinds of saved entry a library row can represent.
 */
package com.valneren.app.ui.saved

enum class SavedItemType { Bookmark, Highlight, Note }
