/*
 * Binds BibleViewModel.onHomeOpenRecentPlace to a receiver as a callback taking a
 * RecentPlaceUiModel, which is passed through as is; the signature string names that type by its
 * full package path.
 */
package com.valneren.app.ui

import com.valneren.app.ui.home.RecentPlaceUiModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenHomeOpenRecentPlace(receiver: Any) :
    FunctionReferenceImpl(1, receiver, BibleViewModel::class.java, "onHomeOpenRecentPlace", "onHomeOpenRecentPlace(Lcom/valneren/app/ui/home/RecentPlaceUiModel;)V", 0),
    Function1<RecentPlaceUiModel, Any?> {
    override fun invoke(place: RecentPlaceUiModel) {
        (receiver as BibleViewModel).onHomeOpenRecentPlace(place)
    }
}
