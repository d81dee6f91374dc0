/*
 * Null gives an empty string, GLOBAL in any letter case gives a string resource, and other codes
 * get Locale's name in the default locale. Sorting returns a new list: on an English device fr,
 * GLOBAL, de becomes GLOBAL, fr (French), de (German).
 */
package app.device

import app.BaseApplication
import app.R
import java.util.Locale

/** Names of the language codes the servers send ("GLOBAL" for all languages). */
object CountryNameFormatter {
    private const val global = "GLOBAL"

    fun format(code: String?): String = when {
        code == null -> ""
        code.equals(global, ignoreCase = true) -> BaseApplication.context.getString(R.string.global)
        else -> Locale(code).displayLanguage
    }

    /** The codes in the order they are shown: GLOBAL first, the others by name. */
    fun format(codes: MutableList<String>?): List<String> =
        (codes ?: mutableListOf()).sortedWith(compareBy({ !it.equals(global, ignoreCase = true) }, { format(it) }))
}
