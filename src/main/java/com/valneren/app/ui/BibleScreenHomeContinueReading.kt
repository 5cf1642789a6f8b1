/*
 * Binds BibleViewModel.onHomeContinueReading to a receiver as a no-argument callback; the arity 0
 * given to FunctionReferenceImpl matches its empty parameter list.
 */
package com.valneren.app.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenHomeContinueReading(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BibleViewModel::class.java, "onHomeContinueReading", "onHomeContinueReading()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BibleViewModel).onHomeContinueReading()
    }
}
