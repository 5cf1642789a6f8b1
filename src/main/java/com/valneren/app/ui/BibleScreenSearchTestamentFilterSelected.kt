/*
 * Binds BibleSearchLogic.onSearchTestamentFilterSelected to a receiver as a callback taking a
 * TestamentFilter; that type sits in this same package, so it needs no import and its signature
 * path ends in ui.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleSearchLogic
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenSearchTestamentFilterSelected(receiver: Any) :
    FunctionReferenceImpl(1, receiver, BibleSearchLogic::class.java, "onSearchTestamentFilterSelected", "onSearchTestamentFilterSelected(Lcom/valneren/app/ui/TestamentFilter;)V", 0),
    Function1<TestamentFilter, Any?> {
    override fun invoke(option: TestamentFilter) {
        (receiver as BibleSearchLogic).onSearchTestamentFilterSelected(option)
    }
}
