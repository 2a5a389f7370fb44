package app.contract

/**
 * View side of the auth contract; told when its presenter attaches.
 */
interface AuthView {
    fun onAttached()
}
