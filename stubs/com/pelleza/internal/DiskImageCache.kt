// Stand-in for the bank-link SDK's internal image cache and its module (no registry serves them
// under this name): the cache is a folder under the given directory.
package com.pelleza.internal

import java.io.File

class PlaidModule

class DiskImageCache(dir: File, path: String) {
    val directory: File = File(dir, path).apply { mkdirs() }
}
