package utils

import androidx.lifecycle.ViewModel

/**
 * View model of the background category screen; it holds no state.
 */
class ThemesViewModel : ViewModel()
