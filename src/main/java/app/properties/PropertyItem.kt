/*
 * One row of a section, made of a stable id, an optional label and an optional value.
 */
package app.properties

class PropertyItem {
    @JvmField
    var stableId: Long = 0
    @JvmField
    var label: String? = null
    @JvmField
    var value: String? = null
}
