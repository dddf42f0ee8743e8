/*
 * Downloads a remote theme image, decodes it to a Bitmap and writes it as a PNG under the app's
 * files directory. Every outcome is published on a shared flow of ImageEvent values. downloadImage
 * does its work in a coroutine and returns at once, so callers learn the result only by collecting
 * events. It rejects ThemeImageType.Default and null or blank URLs before any network call. It
 * fetches through ImageApi and then hands the decoded bitmap to saveBitmap.
 */
package com.q2.q2_ui_components_v2.images

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import logging.LogFactory

import retrofit2.Retrofit

import java.io.File
import java.io.FileOutputStream

/**
 * The `ThemeImageCache` in the `com.q2.q2_ui_components_v2.images` package is a
 * cache that stores Bitmap images in your local phones storage and allows the
 * subscription of collecting success and error events after it tries to make a
 * network call to download the Theme Image.
 */
object ThemeImageCache {

    /**
     * A relative path, so it resolves inside context.filesDir, giving filesDir/app/theme/.
     */
    private const val DEFAULT_LOCAL_STORAGE_LOCATION = "app/theme/"

    /**
     * A replay of 1 means a collector that subscribes after a download still receives the most
     * recent event.
     */
    private val mutableEvents = MutableSharedFlow<ImageEvent>(1)
    val events: SharedFlow<ImageEvent> = mutableEvents

    /**
     * Downloads the image at [imageUrl], stores it under [storageLocation] in the
     * app's files directory and emits the outcome to [events].
     */
    fun downloadImage(
        context: Context,
        imageUrl: String?,
        imageType: ThemeImageType,
        storageLocation: String = DEFAULT_LOCAL_STORAGE_LOCATION,
        coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    ) {
        // The work runs in the given scope, which is a fresh IO scope by default, so downloadImage
        // never blocks its caller.
        coroutineScope.launch {
            if (imageType == ThemeImageType.Default) {
                mutableEvents.emit(
                    ImageEvent.Error(
                        imageUrl = imageUrl,
                        errorMessage = "Cannot save an image using ThemeImageType.Default.",
                        imageType = imageType,
                    )
                )
                return@launch
            }
            // Retrofit requires a base URL. Because fetchImage takes @Url, an absolute imageUrl
            // replaces it, while a relative one is resolved against it.
            val baseUrl = "https://app.example/"
            // A whitespace-only value such as "  " is rejected here along with null.
            if (
                imageUrl == null ||
                imageUrl.isBlank()
            ) {
                mutableEvents.emit(
                    ImageEvent.Error(
                        imageUrl = imageUrl,
                        errorMessage = "imageUrl must not be null",
                        imageType = imageType,
                    )
                )
                return@launch
            }

            try {
                // A new Retrofit instance is built on every call. No converter is needed because
                // ResponseBody is handled natively.
                val retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build()

                val apiService = retrofit.create(ImageApi::class.java)

                // For a suspend function returning a body type, a non-2xx response throws
                // HttpException, which the catch below turns into an Error event.
                val response = apiService.fetchImage(imageUrl)

                // Null when the body is not a decodable image. The body is closed once read.
                val bitmap = response.use { BitmapFactory.decodeStream(it.byteStream()) }

                if (bitmap != null) {
                    // saveBitmap only logs its own failures, so Success is emitted even when
                    // nothing was written to disk.
                    saveBitmap(
                        context = context,
                        bitmap = bitmap,
                        imagePath = storageLocation,
                        fileName = imageType.fileName,
                    )
                    mutableEvents.emit(
                        ImageEvent.Success(
                            imageUrl = imageUrl,
                            bitmap = bitmap,
                            imageType = imageType,
                        )
                    )
                } else {
                    mutableEvents.emit(
                        ImageEvent.Error(
                            imageUrl = imageUrl,
                            errorMessage = "Failed to convert image. Invalid response body for a bitmap.",
                            imageType = imageType,
                        )
                    )

                }
            } catch (e: Exception) {
                // This catches network, HTTP and decoding exceptions. A null message becomes
                // "Unknown error".
                mutableEvents.emit(
                    ImageEvent.Error(
                        imageUrl = imageUrl,
                        errorMessage = e.message ?: "Unknown error",
                        imageType = imageType,
                    )
                )
            }

        }
    }

    /**
     * Writes the bitmap as a PNG. The quality value of 100 does not matter for PNG because that
     * format is lossless.
     */
    fun saveBitmap(
        context: Context,
        bitmap: Bitmap,
        imagePath: String,
        fileName: String
    ) {
        // For example, imagePath "app/theme/" gives filesDir/app/theme. Missing parent folders are
        // created.
        val imageDir = File(context.filesDir, imagePath)
        if (!imageDir.exists()) {
            if (!imageDir.mkdirs()) {
                LogFactory.shared.log("Failed to create a directory to store the image: $imageDir")
                return
            }
        }
        // The name comes from the image type, so each type has one file, and each new download
        // overwrites it.
        val file = File(imageDir, fileName)
        try {
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
        } catch (e: Exception) {
            LogFactory.shared.error(e)
        }
    }
}
