package app.geometry

import androidx.compose.ui.geometry.Rect

/**
 * Holds a rectangle and four optional callbacks.
 */
class ViewBounds(
    private var rect: Rect = Rect.Zero,
    private var start: (() -> Unit)? = null,
    private var end: (() -> Unit)? = null,
    private var top: (() -> Unit)? = null,
    private var bottom: (() -> Unit)? = null
)
