package app.geometry

import r1.h_2

/**
 * Holds a rectangle and four optional callbacks.
 */
class ViewBounds(
    private var rect: h_2 = h_2.e.a(),
    private var start: (() -> Unit)? = null,
    private var end: (() -> Unit)? = null,
    private var top: (() -> Unit)? = null,
    private var bottom: (() -> Unit)? = null
)
