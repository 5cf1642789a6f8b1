/*
 * Binds BibleViewModel.openHome to a receiver as a no-argument callback; the name string must read
 * openHome exactly, without an on prefix.
 */
package com.valneren.app.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenOpenHome(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BibleViewModel::class.java, "openHome", "openHome()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BibleViewModel).openHome()
    }
}
