/*
 * Builds PastorChatViewModel for ViewModelProvider, handing over the five dependencies held by the
 * factory so the view model can take constructor arguments instead of needing a no-argument
 * constructor.
 */
package com.valneren.app.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valneren.app.data.ai.AiGatewayClient
import com.valneren.app.data.identity.AnonIdRepository
import com.valneren.app.data.pastor.PastorChatRepository
import com.valneren.app.data.settings.AppLanguage
import com.valneren.app.ui.localization.AppStrings

class PastorChatViewModelFactory(
    private val anonIdRepository: AnonIdRepository,
    private val client: AiGatewayClient,
    private val pastorChatRepository: PastorChatRepository,
    private val strings: AppStrings,
    private val appLanguage: AppLanguage,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only PastorChatViewModel or one of its supertypes passes. Any other requested class
        // throws IllegalArgumentException here rather than failing later at the cast.
        require(modelClass.isAssignableFrom(PastorChatViewModel::class.java)) {
            "Unknown ViewModel class: $modelClass"
        }
        // The unchecked cast holds because the check above ensures that T can accept a
        // PastorChatViewModel.
        return PastorChatViewModel(
            anonIdRepository = anonIdRepository,
            client = client,
            pastorChatRepository = pastorChatRepository,
            strings = strings,
            appLanguage = appLanguage,
        ) as T
    }
}
