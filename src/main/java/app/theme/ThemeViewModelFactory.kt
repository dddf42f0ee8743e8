/*
 * Lets viewModel() construct a ThemeViewModel bound to the given ThemeRepository, returned for
 * whatever model class is requested.
 */
package app.theme

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository

internal class ThemeViewModelFactory(
    private val themeRepo: ThemeRepository,
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ThemeViewModel(themeRepo) as T
    }
}
