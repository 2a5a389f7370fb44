/*
 * Declares a presenter that adds nothing to MvpBasePresenter, typed on Any.
 */
package app.auth

import com.garlafen.csf.ui.base.MvpBasePresenter

class EmptyPresenter : MvpBasePresenter<Any>()
