/*
 * Checks that FileGlobs.listMatching lists only the folder's direct entries. *.png matches a.png
 * and b.png but not sub/d.png, and with no glob all four entries come back, the subfolder
 * included.
 */
package app.files

import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test

class FileGlobsTest {
    @Test
    fun listsTheEntriesDirectlyInTheFolderThatMatchTheGlob() {
        val dir = Files.createTempDirectory("globs")
        listOf("a.png", "b.png", "c.txt").forEach { Files.createFile(dir.resolve(it)) }
        Files.createDirectories(dir.resolve("sub")).also { Files.createFile(it.resolve("d.png")) }

        assertEquals(listOf("a.png", "b.png"), FileGlobs.listMatching(dir, "*.png").map { it.fileName.toString() }.sorted())
        assertEquals(4, FileGlobs.listMatching(dir).size)
    }
}
