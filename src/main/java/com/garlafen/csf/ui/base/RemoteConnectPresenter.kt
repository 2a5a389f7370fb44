package com.garlafen.csf.ui.base

/**
 * Base of the presenters of screens that list devices a user may connect to remotely.
 */
open class RemoteConnectPresenter<V> : MvpBasePresenter<V>()
