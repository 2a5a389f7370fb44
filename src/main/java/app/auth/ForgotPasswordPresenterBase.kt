/*
 * Declares a presenter with no members whose view type is Any.
 */
package app.auth

import com.garlafen.csf.ui.base.MvpBasePresenter

class ForgotPasswordPresenterBase : MvpBasePresenter<Any>()
