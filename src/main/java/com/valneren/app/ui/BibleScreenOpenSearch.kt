/*
 * Binds BibleSearchLogic.onOpenSearch to a receiver as a no-argument callback; the owner class and
 * the receiver type are both BibleSearchLogic.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleSearchLogic
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenOpenSearch(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BibleSearchLogic::class.java, "onOpenSearch", "onOpenSearch()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BibleSearchLogic).onOpenSearch()
    }
}
