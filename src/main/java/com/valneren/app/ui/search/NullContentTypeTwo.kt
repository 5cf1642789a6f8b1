/*
 * Like NullContentTypeOne, maps every item, whatever its text, to null.
 */
package com.valneren.app.ui.search

object NullContentTypeTwo : Function1<String, Nothing?> {
    override fun invoke(item: String): Nothing? {
        return null
    }
}
