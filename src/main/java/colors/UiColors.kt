/*
 * Each colour is resolved once, when the object is built. It is looked up in the theme's "colors"
 * object under the key that matches its property name. A missing or unparsable entry gives the
 * fixed default beside it, so a null theme yields every default.
 */
package colors

import org.json.JSONObject

/**
 * The colours of the app's surfaces, texts, dialogs and bars.
 */
class UiColors(theme: JSONObject?) {
    /**
     * Values are read only in the constructor, so a changed theme shows only through a new
     * UiColors instance.
     */
    val background = theme.themeColor("background", 0xFFF5F7FA)
    val outline = theme.themeColor("outline", 0xFFC4CBD4)
    val surface = theme.themeColor("surface", 0xFFFFFFFF)
    val onSurface = theme.themeColor("onSurface", 0xFF1B1F24)
    val onBackground = theme.themeColor("onBackground", 0xFF1B1F24)
    val authModalBackground = theme.themeColor("authModalBackground", 0xFFFFFFFF)
    val authModalIcon = theme.themeColor("authModalIcon", 0xFFB3261E)
    val authModalText = theme.themeColor("authModalText", 0xFF1B1F24)
    val modalBackground = theme.themeColor("modalBackground", 0xFFFFFFFF)
    val modalIcon = theme.themeColor("modalIcon", 0xFFB3261E)
    val modalText = theme.themeColor("modalText", 0xFF1B1F24)
    val gray100 = theme.themeColor("gray100", 0xFFF1F3F5)
    val gray300 = theme.themeColor("gray300", 0xFFCED4DA)
    val gray600 = theme.themeColor("gray600", 0xFF6C757D)
    val gray700 = theme.themeColor("gray700", 0xFF495057)
    val black = theme.themeColor("black", 0xFF000000)
    /**
     * Unlike the other defaults, this fallback's alpha byte is not 0xFF, so the colour is
     * translucent unless the theme overrides it.
     */
    val black75 = theme.themeColor("black75", 0xBF000000)
    val titleText = theme.themeColor("titleText", 0xFF1B1F24)
    val custom_f9fefa = theme.themeColor("custom_f9fefa", 0xFFF9FEFA)
    val blue900 = theme.themeColor("blue900", 0xFF0D2E5C)
    val authDivider = theme.themeColor("authDivider", 0xFFDEE2E6)
    val avatarBlueBackground = theme.themeColor("avatarBlueBackground", 0xFFDCEBFA)
    val avatarBlueIcon = theme.themeColor("avatarBlueIcon", 0xFF0B4F8A)
}
