/*
 * Maps an index to its item's key through the captured list.
 */
package com.valneren.app.ui.chat

class ItemKeyFunction(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
