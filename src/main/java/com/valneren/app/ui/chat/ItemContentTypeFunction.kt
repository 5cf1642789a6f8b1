/*
 * Turns an item-to-content-type function into an index-based one by reading the captured list at
 * each index.
 */
package com.valneren.app.ui.chat

class ItemContentTypeFunction(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
