/*
 * Maps a row index to contentType of items[index]; indexes outside items throw.
 */
package com.valneren.app.ui.search

class ItemContentTypeOne(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
