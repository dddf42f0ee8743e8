/*
 * Holds the current theme as three StateFlows for colors, typography and shapes. Each flow is
 * seeded from the repository's current theme when the view model is created. Each value is
 * replaced wholesale when the repository calls back through ThemeListener.updateTheme, and
 * AppTheme collects these flows so every replacement reaches the UI. Only the shape configuration
 * also takes the repository's file map.
 */
package app.theme

import androidx.lifecycle.ViewModel
import colors.PrimaryColors
import colors.SecondaryColors
import colors.SuccessColors
import colors.UiColors
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject
import palette.ThemeColors
import typography.ThemeTypography

internal class ThemeViewModel(themeRepo: ThemeRepository) : ViewModel(), ThemeListener {

    // =================================================================================================================
    // CONFIGURATIONS
    // =================================================================================================================

    private val mutableColors = MutableStateFlow(
        value = ThemeColors(
            primary = PrimaryColors(themeRepo.currentTheme()),
            secondary = SecondaryColors(themeRepo.currentTheme()),
            success = SuccessColors(themeRepo.currentTheme()),
            ui = UiColors(themeRepo.currentTheme()),
        )
    )

    /**
     * The flow is exposed read-only, so only updateTheme can change the values.
     */
    val colors: StateFlow<ThemeColors> = mutableColors

    private val mutableTypography = MutableStateFlow(value = ThemeTypography(themeRepo.currentTheme()))
    val typography: StateFlow<ThemeTypography> = mutableTypography

    private val mutableShapes = MutableStateFlow(
        value = ShapeConfig(
            theme = themeRepo.currentTheme(),
            fileMap = themeRepo.fileMap(),
        )
    )
    val shapes: StateFlow<ShapeConfig> = mutableShapes

    // =================================================================================================================
    // THEME CONTENT
    // =================================================================================================================

    init {
        // This runs after the property initializers above, so all three flows exist before the
        // repository can call updateTheme.
        themeRepo.addListener(this)
    }

    /**
     * theme drives all four color groups, typography and shapes, while filemap goes to shapes
     * only. A StateFlow emits only when the new object differs by equals from the current one.
     */
    override fun updateTheme(theme: JSONObject, filemap: JSONObject) {
        mutableColors.value = ThemeColors(
            primary = PrimaryColors(theme),
            secondary = SecondaryColors(theme),
            success = SuccessColors(theme),
            ui = UiColors(theme),
        )
        mutableTypography.value = ThemeTypography(theme)
        mutableShapes.value = ShapeConfig(theme, filemap)
    }
}
