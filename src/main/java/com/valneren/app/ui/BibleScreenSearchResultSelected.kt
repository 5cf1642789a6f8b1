/*
 * Binds BibleSearchLogic.onSearchResultSelected to a receiver as a callback taking one
 * BibleSearchResult; the signature names that type under com/valneren/app/data, matching the
 * import, while the owner stays BibleSearchLogic.
 */
package com.valneren.app.ui

import com.valneren.app.data.BibleSearchResult
import com.valneren.app.ui.logic.BibleSearchLogic
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenSearchResultSelected(receiver: Any) :
    FunctionReferenceImpl(1, receiver, BibleSearchLogic::class.java, "onSearchResultSelected", "onSearchResultSelected(Lcom/valneren/app/data/BibleSearchResult;)V", 0),
    Function1<BibleSearchResult, Any?> {
    override fun invoke(result: BibleSearchResult) {
        (receiver as BibleSearchLogic).onSearchResultSelected(result)
    }
}
