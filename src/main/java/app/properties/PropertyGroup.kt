/*
 * One collapsible section, made of a stable id, an optional title and its rows.
 */
package app.properties

class PropertyGroup {
    @JvmField
    var stableId: Long = 0
    @JvmField
    var title: String? = null
    @JvmField
    var children = ArrayList<PropertyItem>()
}
