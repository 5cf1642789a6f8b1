/*
 * Binds onTestamentFilterSelected to a receiver as a callback taking a TestamentFilter. It takes
 * the same argument type as the search filter callback but has a different owner, so passing the
 * search logic as the receiver would make invoke's cast fail.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleReaderNavLogic
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1; the descriptor names TestamentFilter in com/valneren/app/ui, and the owner is
 * BibleReaderNavLogic.
 */
private class BibleScreenTestamentFilterSelected(receiver: Any) :
    FunctionReferenceImpl(1, receiver, BibleReaderNavLogic::class.java, "onTestamentFilterSelected", "onTestamentFilterSelected(Lcom/valneren/app/ui/TestamentFilter;)V", 0),
    Function1<TestamentFilter, Any?> {
    override fun invoke(option: TestamentFilter) {
        (receiver as BibleReaderNavLogic).onTestamentFilterSelected(option)
    }
}
