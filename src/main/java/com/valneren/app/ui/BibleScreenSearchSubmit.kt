/*
 * Binds BibleSearchLogic.onSearchSubmit to a receiver as a no-argument callback; unlike
 * onSearchQueryChange, no query text travels with the call.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleSearchLogic
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenSearchSubmit(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BibleSearchLogic::class.java, "onSearchSubmit", "onSearchSubmit()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BibleSearchLogic).onSearchSubmit()
    }
}
