/*
 * Builds the app's theme and provides it to composables. Colors, typography, shapes and spacing
 * come from fixed defaults in preview mode, and otherwise from ThemeViewModel, whose StateFlows
 * are collected as Compose state so that a theme pushed into the view model recomposes AppTheme
 * with new values. Those values go into the Local* composition locals, MaterialTheme wraps the
 * content, and the ripple configuration is overridden for everything inside. After each
 * composition outside edit mode, the status bar color is also set from the primary surface color.
 */
package app.theme

import android.app.Activity
import android.view.View
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.viewmodel.compose.viewModel
import colors.PrimaryColors
import colors.SecondaryColors
import colors.SuccessColors
import colors.UiColors
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository
import palette.ThemeColors
import typography.ThemeTypography

/**
 * Default values (functions named create****) of the composition locals below, used wherever
 * no value has been provided for them
 */
val LocalColors = staticCompositionLocalOf { createColors() }
val LocalSpacing = staticCompositionLocalOf { createSpacing() }
val LocalTypography = staticCompositionLocalOf { createTypography() }
val LocalShapes = staticCompositionLocalOf { createShapes() }

/**
 * The color is Unspecified, so the ripple keeps its default color, but all four alpha values are
 * zero, so ripples are fully transparent in every interaction state.
 */
@OptIn(ExperimentalMaterial3Api::class)
val DefaultContentConfig = RippleConfiguration(
    Color.Unspecified,
    RippleAlpha(0f, 0f, 0f, 0f)
)

/**
 * Each color group is built from null, the same input the preview branch of AppTheme uses, not
 * from a repository theme.
 */
fun createColors() = ThemeColors(
    primary = PrimaryColors(null),
    secondary = SecondaryColors(null),
    success = SuccessColors(null),
    ui = UiColors(null),
)
fun createTypography() = ThemeTypography()
fun createShapes() = ShapeConfig(null)
fun createSpacing() = SpacingConfig()

/**
 * Our "root" level composable that builds various global stuff & uses it to create
 * the "real" host-provided composable child from the passed [content] lambda
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // LocalInspectionMode is true in tooling previews, and this branch avoids creating the
    // repository and view model there.
    val themeValues = if (LocalInspectionMode.current) {
        ThemeValues(
            color = ThemeColors(
                primary = PrimaryColors(null),
                secondary = SecondaryColors(null),
                success = SuccessColors(null),
                ui = UiColors(null),
            ),
            typography = ThemeTypography(null),
            spacing = SpacingConfig(),
            shapes = ShapeConfig(null),
        )
    } else {
        val context = LocalContext.current
        // The factory and repository wrapper are built on every recomposition, but viewModel()
        // only calls the factory when no ThemeViewModel is stored yet for the current owner.
        val factory = ThemeViewModelFactory(ThemeRepository(context))

        val model = viewModel<ThemeViewModel>(factory = factory)
        // collectAsState returns each flow's current value at once and subscribes to it, so when
        // updateTheme replaces a value this composable recomposes and rebuilds ThemeValues.
        val colorState = model.colors.collectAsState()
        val typoState = model.typography.collectAsState()
        val shapeState = model.shapes.collectAsState()

        // Spacing is not read from the view model, so it stays at the SpacingConfig() defaults in
        // both branches.
        ThemeValues(
            color = colorState.readColors(),
            typography = typoState.readTypography(),
            spacing = SpacingConfig(),
            shapes = shapeState.readShapes(),
        )
    }

    /**
     * Sets the status bar color from the theme's colors (skipped in edit mode)
     */
    LocalView.current.apply {
        // isInEditMode is true in layout editors. SideEffect defers the window write until the
        // composition is applied and runs again after every recomposition, so the status bar
        // follows theme changes.
        if (!isInEditMode) {
            SideEffect { applyStatusBarColor(view = this, themeValues = themeValues) }
        }
    }

    // Content inside gets these values, and code outside falls back to the create* defaults.
    // Because the locals are static, a change to any provided value recomposes the whole content,
    // not only its readers.
    CompositionLocalProvider(
        LocalColors provides themeValues.color,
        LocalSpacing provides themeValues.spacing,
        LocalShapes provides themeValues.shapes,
        LocalTypography provides themeValues.typography,
    ) {
        // Providing the ripple configuration inside MaterialTheme makes it the innermost value the
        // content sees.
        MaterialTheme(
            content = {
                CompositionLocalProvider(
                    LocalRippleConfiguration provides DefaultContentConfig,
                    content = content
                )
            }
        )
    }
}

/**
 * Reading State.value during composition registers the read, which is what triggers recomposition
 * when the flow changes.
 */
private fun State<ThemeColors>.readColors() = value

private fun State<ThemeTypography>.readTypography() = value

private fun State<ShapeConfig>.readShapes() = value

/**
 * Helper updating the [android.view.Window] in use to use the [ThemeValues.color]'s primary value
 * as the background of the status bar across the top
 */
private fun applyStatusBarColor(view: View, themeValues: ThemeValues) {
    (view.context as Activity).window.statusBarColor =
        themeValues.color.primaryColor.surface.toArgb()
}
