/*
 * Compose icon buttons drawn from a fixed set of drawables, recoloured while pressed.
 */
package components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.q2.q2_ui_components_v2.R

object AppIcons {

    /**
     * The sealed class has private constructors, so each icon source is one shared instance
     * reached through its companion.
     */
    sealed class IconSource(val drawable: Int) {
        class BackArrow private constructor() : IconSource(R.drawable.ic_back_arrow) {
            companion object {
                val instance = BackArrow()
            }
        }
    }

    /**
     * An icon button tinted [tint], and [pressedTint] while pressed.
     */
    @Composable
    fun IconButton(
        source: IconSource,
        size: Dp,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        contentDescription: String? = null,
        tint: Color,
        pressedTint: Color = tint,
    ) {
        // The interaction source is remembered so it survives recomposition. Passing it to the
        // button below lets its press state drive the tint.
        val interactionSource = remember { MutableInteractionSource() }
        // pressed changes when a press starts or ends, and that recomposes the icon. With
        // pressedTint left at its default, the colour stays the same.
        val pressed by interactionSource.collectIsPressedAsState()
        // This resolves to the Material 3 IconButton, not this one, because it passes none of
        // source, size or tint.
        IconButton(onClick = onClick, modifier = modifier.size(size), interactionSource = interactionSource) {
            Icon(
                painter = painterResource(source.drawable),
                contentDescription = contentDescription,
                tint = if (pressed) pressedTint else tint,
            )
        }
    }
}
