/*
 * Maps a row index to key(items[index]); out-of-range indexes throw.
 */
package com.valneren.app.ui.search

class ItemKeyOne(private val key: (String) -> Any, private val items: List<String>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
