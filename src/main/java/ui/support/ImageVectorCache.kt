/*
 * Holds image vectors weakly by key and drops entries that were collected or that a configuration
 * change makes stale.
 */
package ui.support

import android.content.res.Configuration
import java.lang.ref.WeakReference
import androidx.compose.ui.graphics.vector.ImageVector

class ImageVectorCache {
    private val cache = HashMap<Any, WeakReference<ImageVectorEntry>>()

    data class ImageVectorEntry(val imageVector: ImageVector, val configFlags: Int)

    /**
     * config holds the changed configuration bits, which Configuration.needNewResources checks
     * against each entry's configFlags; removing through the iterator avoids a concurrent
     * modification error.
     */
    fun evictStaleEntries(config: Int) {
        val it = cache.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            val entryRef = entry.value
            val cachedImageVector = entryRef.get()
            if (cachedImageVector == null ||
                Configuration.needNewResources(config, cachedImageVector.configFlags)
            ) {
                it.remove()
            }
        }
    }

    fun clear() {
        cache.clear()
    }
}
