package com.q2.q2_ui_components_v2.images

import android.graphics.Bitmap

/**
 * The images a theme names; [fileName] is where each is stored. Default stands for the built-in
 * image and is never stored.
 */
enum class ThemeImageType(val fileName: String) {
    Default(""),
    Logo("logo.png"),
    LoginBackground("login_background.png"),
}

sealed class ImageEvent {
    data class Success(val imageUrl: String, val bitmap: Bitmap, val imageType: ThemeImageType) : ImageEvent()
    data class Error(val imageUrl: String?, val errorMessage: String, val imageType: ThemeImageType) : ImageEvent()
}
