package app.theme

/**
 * The value a StateHolder holds.
 */
interface ThemeState
