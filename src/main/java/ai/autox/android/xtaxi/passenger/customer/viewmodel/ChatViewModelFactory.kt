/*
 * Returns a ChatViewModel for whatever class is requested, built on the repository passed in.
 */
package ai.autox.android.xtaxi.passenger.customer.viewmodel

import ai.autox.android.xtaxi.passenger.database.TaxiChatRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds ChatViewModel over the given chat history repository.
 */
class ChatViewModelFactory(private val repository: TaxiChatRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked: a request for another ViewModel class fails only where the result
        // is used.
        return ChatViewModel(repository) as T
    }
}
