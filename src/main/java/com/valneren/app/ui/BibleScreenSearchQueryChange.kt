/*
 * Binds BibleSearchLogic.onSearchQueryChange to a receiver as a callback taking the query String,
 * which invoke forwards unchanged, including an empty string.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleSearchLogic
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenSearchQueryChange(receiver: Any) :
    FunctionReferenceImpl(1, receiver, BibleSearchLogic::class.java, "onSearchQueryChange", "onSearchQueryChange(Ljava/lang/String;)V", 0),
    Function1<String, Any?> {
    override fun invoke(query: String) {
        (receiver as BibleSearchLogic).onSearchQueryChange(query)
    }
}
