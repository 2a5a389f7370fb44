/*
 * Checks small library types in memory, without screens. It covers an insertion-ordered persistent
 * set, nested sub-list views of an immutable list, empty integer ranges, and how a text direction
 * is resolved against the layout direction.
 */
package internals

import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import app.collections.PersistentSet
import app.range.IntRange
import app.textstyle.resolveTextDirection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import persistent.ImmutableList

class LibraryInternalsTest {
    @Test
    fun orderedSetKeepsInsertionOrderThroughRemoves() {
        val abcd = PersistentSet.emptySet<String>().add("a").add("b").add("c").add("d")
        // Adding a present element or removing an absent one returns the very same instance, not
        // an equal copy.
        assertSame(abcd, abcd.add("b"))
        assertSame(abcd, abcd.remove("x"))
        val acd = abcd.remove("b")
        assertEquals(listOf("a", "c", "d"), acd.toList())
        assertEquals(listOf("c", "d"), acd.remove("a").toList())
        assertEquals(listOf("a", "c"), acd.remove("d").toList())
        // A removed element that is added again goes to the end, not back to its old place.
        assertEquals(listOf("c", "d", "a"), acd.remove("a").add("a").toList())
        // abcd is unchanged by all the removes above, because each remove returns a new set.
        assertEquals(listOf("a", "b", "c", "d"), abcd.toList())
        assertTrue(abcd.remove("a").remove("b").remove("c").remove("d").isEmpty())
    }

    @Test
    fun subListViewsKeepTheirBounds() {
        val source = object : AbstractList<Int>(), ImmutableList<Int> {
            override val size = 10
            override fun get(index: Int) = index * 10
            // Routes subList to the ImmutableList default instead of AbstractList's, so that
            // default is what the test checks.
            override fun subList(fromIndex: Int, toIndex: Int) = super<ImmutableList>.subList(fromIndex, toIndex)
        }
        // Bounds compose: indices 2..5 of the source, then 1..2 of that view, are source indices 3
        // and 4, so the values are 30 and 40.
        val inner = source.subList(2, 6).subList(1, 3)
        assertEquals(listOf(30, 40), inner.toList())
        assertThrows(IndexOutOfBoundsException::class.java) { inner[2] }
        // A view of size 4 rejects toIndex 5 even though the source has room behind it.
        assertThrows(IndexOutOfBoundsException::class.java) { source.subList(2, 6).subList(0, 5) }
        assertThrows(IndexOutOfBoundsException::class.java) { source.subList(-1, 3) }
        // A start above the end is an argument error, not an index error.
        assertThrows(IllegalArgumentException::class.java) { source.subList(4, 3) }
    }

    @Test
    fun emptyRangesAreEqualAndContainNothing() {
        // Any range whose start is above its end equals EMPTY, and the hash matches too.
        assertEquals(IntRange.EMPTY, IntRange(3, 1))
        assertEquals(IntRange.EMPTY.hashCode(), IntRange(3, 1).hashCode())
        assertTrue(3 in IntRange(1, 3) && 1 in IntRange(1, 3))
        assertFalse(2 in IntRange(3, 1) || 4 in IntRange(1, 3))
    }

    @Test
    fun textDirectionFollowsLayoutDirection() {
        // Content under an RTL layout becomes ContentOrRtl, null falls back to the layout's
        // direction, and an explicit direction is kept.
        assertEquals(TextDirection.ContentOrRtl, resolveTextDirection(LayoutDirection.Rtl, TextDirection.Content))
        assertEquals(TextDirection.Ltr, resolveTextDirection(LayoutDirection.Ltr, null))
        assertEquals(TextDirection.Rtl, resolveTextDirection(LayoutDirection.Ltr, TextDirection.Rtl))
    }
}
