/*
 * Binds BibleSearchLogic.onCloseSearch to a receiver as a no-argument callback; the receiver must
 * be a BibleSearchLogic, not the view model, or invoke's cast fails.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleSearchLogic
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenCloseSearch(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BibleSearchLogic::class.java, "onCloseSearch", "onCloseSearch()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BibleSearchLogic).onCloseSearch()
    }
}
