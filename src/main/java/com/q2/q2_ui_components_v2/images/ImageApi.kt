package com.q2.q2_ui_components_v2.images

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The `ImageApi` in the `com.q2.q2_ui_components_v2.images` package is a
 * Retrofit interface used to download remote theme images.
 */
interface ImageApi {
    @GET
    suspend fun fetchImage(@Url imageUrl: String): ResponseBody
}
