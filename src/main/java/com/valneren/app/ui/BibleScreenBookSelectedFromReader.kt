/*
 * Binds BibleViewModel.onBookSelectedFromReader to a receiver as a one-argument callback taking a
 * BibleBook; the arity 1 and the signature string passed to FunctionReferenceImpl describe that
 * target.
 */
package com.valneren.app.ui

import com.valneren.app.data.BibleBook
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenBookSelectedFromReader(receiver: Any) :
    FunctionReferenceImpl(1, receiver, BibleViewModel::class.java, "onBookSelectedFromReader", "onBookSelectedFromReader(Lcom/valneren/app/data/BibleBook;)V", 0),
    Function1<BibleBook, Any?> {
    override fun invoke(book: BibleBook) {
        (receiver as BibleViewModel).onBookSelectedFromReader(book)
    }
}
