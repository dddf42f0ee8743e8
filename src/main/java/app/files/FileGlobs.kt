package app.files

import java.io.IOException
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path

abstract class FileGlobs: FileBase() {

    /**
     * listMatching is not recursive, and "*" matches every entry directly in path. The list is
     * built before use closes the stream, which also closes it if iteration throws.
     */
    companion object {
        /**
         * Simple helper creating a stream from a [DirectoryStream] based on a passed [glob] pattern.
         * The results are transformed to a non-lazily-evaluated list that is then returned
         */
        @JvmStatic
        @Throws(IOException::class)
        fun listMatching(path: Path, glob: String = "*"): List<Path> =
            Files.newDirectoryStream(
                path,
                glob
            ).use { it.toList() }
    }
}
