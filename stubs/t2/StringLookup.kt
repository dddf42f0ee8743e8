// Stand-in for the outside bridge SDK's hidden-string table (no registry serves it). It decodes
// nothing: it returns the text it is given.
package t2

object StringLookup {
    @JvmStatic
    fun decode(id: Int, text: String): String = text
}
