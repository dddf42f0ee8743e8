/*
 * Exposes app startup to the main activity by delegating to an AppInitializationController built
 * by the nested factory from a theme repository, and runs the initialization in the view model's
 * coroutine scope so that clearing the view model cancels it.
 */
package com.q2.app.core.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository
import com.q2.app.core.controllers.AppInitializationController
import kotlinx.coroutines.launch

class MainActivityViewModel(
    private val appInitializationController: AppInitializationController
) : ViewModel() {

    fun initializeAppComponents(context: Context) {
        // The launch returns at once, so initialization can still be running when this method
        // returns.
        viewModelScope.launch {
            appInitializationController.initializeComponents(context)
        }
    }

    /**
     * This can read false right after initializeAppComponents returns, until the launched work
     * completes.
     */
    fun isInitializationFinished(): Boolean {
        return appInitializationController.isInitializationFinished()
    }

    // Builds the view model with a controller that uses its default collaborators besides the theme repository.
    class MainActivityViewModelFactory(private val themeRepository: ThemeRepository) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val controller = AppInitializationController(themeRepository)
            return MainActivityViewModel(controller) as T
        }
    }
}
