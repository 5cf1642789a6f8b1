/*
 * A function that ignores its item and always returns null.
 */
package com.valneren.app.ui.chat

object NullItemFunction : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
