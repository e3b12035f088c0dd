/*
 * Turns method arguments into one comma-joined string, quoting strings in single quotes and
 * writing lists as bracketed, comma-joined elements. Elements inside a list go through
 * formatElement only, so a nested list uses its toString.
 */
package app.format

object ArgFormatter {

    private fun formatElement(elem: Any?): String {
        return if (elem is String) {
            "'$elem'"
        } else {
            elem.toString()
        }
    }

    private fun formatList(list: List<*>): String {
        var formatted = "["
        for (item in list) {
            formatted += formatElement(item)
            formatted += ","
        }
        // For example, ["a", 1] gives "['a',1]", and an empty list gives "[]" because removeSuffix
        // only drops a trailing comma if one is there.
        formatted = formatted.removeSuffix(",")
        formatted += "]"
        return formatted
    }

    fun listOf(vararg items: Any): List<Any> {
        return kotlin.collections.listOf(*items)
    }

    fun formatArgs(methodArgs: List<Any?>): String {
        var formatted = ""
        for (arg in methodArgs) {
            val argStr = if (arg is List<*>) {
                formatList(arg)
            } else {
                formatElement(arg)
            }
            formatted += "$argStr,"
        }
        return formatted.removeSuffix(",")
    }
}
