package view

/**
 * Marker for classes built around an Android view.
 */
interface ViewSource
