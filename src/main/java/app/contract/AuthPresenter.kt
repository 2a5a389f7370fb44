package app.contract

/**
 * Presenter side of the auth contract.
 */
interface AuthPresenter {
    fun attach()
}
