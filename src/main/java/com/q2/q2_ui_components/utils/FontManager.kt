package com.q2.q2_ui_components.utils

import android.content.res.AssetManager
import android.graphics.Typeface

/**
 * The app's fonts: each file under assets/fonts by its name without extension.
 */
object FontManager {
    private const val FOLDER = "fonts"
    private var assets: AssetManager? = null
    private val fonts = HashMap<String, Typeface>()

    @Synchronized
    fun init(assets: AssetManager) {
        this.assets = assets
    }

    /**
     * The font named [name], or the default typeface when there is none.
     */
    @Synchronized
    fun getFont(name: String): Typeface {
        fonts[name]?.let { return it }
        val assets = assets ?: return Typeface.DEFAULT
        val file = assets.list(FOLDER)?.firstOrNull { it.substringBeforeLast('.') == name }
            ?: return Typeface.DEFAULT
        return Typeface.createFromAsset(assets, "$FOLDER/$file").also { fonts[name] = it }
    }
}
