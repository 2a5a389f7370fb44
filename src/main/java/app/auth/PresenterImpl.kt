/*
 * Forwards each attach call straight to the view it was built with.
 */
package app.auth

import app.contract.AuthPresenter
import app.contract.AuthView

class PresenterImpl(private val mView: AuthView) : AuthPresenter {

    override fun attach() {
        mView.onAttached()
    }
}
