package extensions

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag as composeTestTag

/**
 * Tags a node for tests and accessibility lookups.
 */
fun Modifier.testTag(tag: String): Modifier = composeTestTag(tag)
