/*
 * Loads typefaces from the assets fonts folder and keeps each one in a map keyed by file name, so
 * repeated lookups reuse one instance.
 */
package app.ui.util

import android.content.Context
import android.graphics.Typeface
import java.util.HashMap

object FontCache {

    private val typefaceCache = HashMap<String, Typeface>()

    fun loadTypeface(typefaceName: String, context: Context): Typeface? {
        var typeface = typefaceCache[typefaceName]
        if (typeface == null) {
            // A failed load returns null and is not cached, so the next call retries it.
            try {
                typeface = Typeface.createFromAsset(context.assets, "fonts/" + typefaceName)
            } catch (e: Exception) {
                return null
            }

            typefaceCache[typefaceName] = typeface
        }
        return typeface
    }
}
