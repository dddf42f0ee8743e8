/*
 * Supplies a DiskImageCache in the application's cache directory under the fixed
 * "plaid-sdk/images" subpath, and builds a new instance on every get call.
 */
package com.pelleza.internal

import android.app.Application
import dagger.internal.Provider

internal class ImageCacheFactory internal constructor(
    module: PlaidModule,
    private val applicationProvider: Provider<Application>
) : Provider<DiskImageCache> {

    override fun get(): DiskImageCache {
        val diskImageCache =
            DiskImageCache(applicationProvider.get().cacheDir, "plaid-sdk/images")

        return diskImageCache
    }
}
