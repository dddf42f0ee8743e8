/*
 * Draws a stateless biometrics settings page: a back navigation bar, an avatar, a card with a
 * labelled switch, and a scrollable block of explanatory text. Every value shown comes from the
 * parameters, and every user action is passed straight back to the caller's callbacks. The switch
 * therefore changes only when the caller supplies a new isBiometricsEnabled and the screen
 * recomposes.
 */
package com.q2.app.core.ui.biometrics_settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.q2.app.core.R

import components.AppSwitch
import components.Avatar
import components.AvatarDefaults
import components.NavBarDefaults

import extensions.testTag

import app.theme.AppTheme

/**
 * The caller owns all state here. Toggling the switch only reports the requested value through
 * onBiometricsButtonClick, and the view does not change until the caller passes a new
 * isBiometricsEnabled. The testTag parameter tags the root and also prefixes the tag of the text
 * section.
 */
@Composable
fun BiometricsSettingsScreen(
    onBackButtonClick: () -> Unit,
    isBiometricsEnabled: Boolean,
    onBiometricsButtonClick: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    testTag: String = "biometricsSettingsScreen"
) {

    // Wrapping the content in AppTheme places every AppTheme.colors, spacing and typography lookup
    // below inside the theme.
    AppTheme {
        // The caller's modifier comes first in the chain, so the tag and background are added
        // after whatever size or padding the caller passes.
        Column(
            modifier = modifier
                .testTag(testTag)
                .background(AppTheme.colors.palette.background)
        ) {
            // The back press is wrapped in a lambda rather than passed as the parameter itself;
            // either way, every tap calls onBackButtonClick once.
            NavBarDefaults.UpButtonNavBar(
                title = stringResource(R.string._t_mob_biometrics_settings_title),
                onBackButtonClick = { onBackButtonClick() },
                testTag = "biometricsSettingsNavBar",
                colors = NavBarDefaults.colors()
            )

            // This fills the full width and the height left below the nav bar, so the content
            // column starts directly under the bar.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            ) {
                // The padding is applied after the width cap, so it is taken out of the capped
                // width; top and bottom use separate constants, while start and end share one.
                Column(
                    modifier = Modifier
                        .widthIn(max = AppTheme.spacing.large)
                        .padding(
                            start = BiometricsSettingsScreenConstants.CONTENT_HORIZONTAL_PADDING,
                            top = BiometricsSettingsScreenConstants.CONTENT_VERTICAL_PADDING_TOP,
                            end = BiometricsSettingsScreenConstants.CONTENT_HORIZONTAL_PADDING,
                            bottom = BiometricsSettingsScreenConstants.CONTENT_VERTICAL_PADDING_BOTTOM
                        ),
                    verticalArrangement = Arrangement.spacedBy(
                        BiometricsSettingsScreenConstants.CONTENT_VERTICAL_SPACING
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Avatar(
                        testTag = "biometricsAvatar",
                        colors = AvatarDefaults.blue()
                    )
                    // Clip and border use the same rounded shape, so the surface background and
                    // the outline follow the same corners. The padding comes last in the chain, so
                    // the row sits inside the outline.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(AppTheme.spacing.cardCornerRadius))
                            .border(
                                width = AppTheme.spacing.xs,
                                color = AppTheme.colors.palette.outline,
                                shape = RoundedCornerShape(AppTheme.spacing.cardCornerRadius)
                            )
                            .background(AppTheme.colors.palette.surface)
                            .padding(BiometricsSettingsScreenConstants.CARD_INNER_PADDING),
                        contentAlignment = Alignment.Center
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Weight 1f gives the label all the width that the spacer and switch
                            // leave free, so long text wraps instead of pushing the switch out of
                            // the row.
                            Text(
                                modifier = Modifier
                                    .weight(1f),
                                text = stringResource(R.string._t_mob_biometrics_settings_switch_text),
                                color = AppTheme.colors.palette.onSurface,
                                style = AppTheme.typography.title4,
                            )
                            // A fixed gap keeps the label from touching the switch even when the
                            // text fills its full weight.
                            Spacer(
                                modifier = Modifier
                                    .width(BiometricsSettingsScreenConstants.SWITCH_SPACER_WIDTH)
                            )
                            // The checked value comes only from isBiometricsEnabled, and
                            // onCheckedChange is passed through unchanged, so the caller receives
                            // the requested new state.
                            AppSwitch(
                                checked = isBiometricsEnabled,
                                onCheckedChange = onBiometricsButtonClick,
                                testTag = "biometricsSwitch"
                            )
                        }
                    }

                    // Only this text section scrolls; the nav bar, avatar and card stay in place.
                    // Its tag is built from testTag, so the default gives
                    // "biometricsSettingsScreenText".
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                            .fillMaxWidth()
                            .testTag("${testTag}Text"),
                        verticalArrangement = Arrangement.spacedBy(
                            BiometricsSettingsScreenConstants.TEXT_VERTICAL_SPACING
                        ),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The four texts alternate header and body, with only the bodies given the
                        // custom line height.
                        Text(
                            text = stringResource(R.string._t_mob_biometrics_settings_header_one),
                            style = AppTheme.typography.title4,
                            color = AppTheme.colors.palette.onBackground
                        )
                        Text(
                            text = stringResource(R.string._t_mob_biometrics_settings_body_one),
                            style = AppTheme.typography.bodyLarge,
                            color = AppTheme.colors.palette.onBackground,
                            lineHeight = BiometricsSettingsScreenConstants.TEXT_LINE_HEIGHT
                        )
                        Text(
                            text = stringResource(R.string._t_mob_biometrics_settings_header_two),
                            style = AppTheme.typography.title4,
                            color = AppTheme.colors.palette.onBackground
                        )
                        Text(
                            text = stringResource(R.string._t_mob_biometrics_settings_body_two),
                            style = AppTheme.typography.bodyLarge,
                            color = AppTheme.colors.palette.onBackground,
                            lineHeight = BiometricsSettingsScreenConstants.TEXT_LINE_HEIGHT
                        )
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun BiometricsSettingsScreenPreview() {
    // The switch is shown as checked, and the no-op callbacks mean taps in the preview change
    // nothing.
    BiometricsSettingsScreen(
        onBackButtonClick = {},
        isBiometricsEnabled = true,
        onBiometricsButtonClick = {},
        testTag = "biometricsSettingsScreen"
    )
}
