package com.q2.app.core.ui.biometrics_settings

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Internal, so these dimensions are shared by this package's screen files; bottom padding is zero.
 */
internal object BiometricsSettingsScreenConstants {
    val CONTENT_HORIZONTAL_PADDING = 16.dp
    val CONTENT_VERTICAL_PADDING_TOP = 32.dp
    val CONTENT_VERTICAL_PADDING_BOTTOM = 0.dp
    val CONTENT_VERTICAL_SPACING = 32.dp
    val CARD_INNER_PADDING = 20.dp
    val SWITCH_SPACER_WIDTH = 20.dp
    val TEXT_VERTICAL_SPACING = 16.dp
    val TEXT_LINE_HEIGHT = 22.sp
}
