/*
 * Creates the stateless ThemesViewModel for the view-model provider.
 */
package utils

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes ThemesViewModel instances.
 */
class ThemesViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    /**
     * Every request gets a new ThemesViewModel, cast to the requested type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ThemesViewModel() as T
}
