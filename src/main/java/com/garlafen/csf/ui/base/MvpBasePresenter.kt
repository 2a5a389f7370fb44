package com.garlafen.csf.ui.base

import android.content.Context
import com.garlafen.csf.CSFApp
import mqtt.MQTTManager

/**
 * Base of the screen presenters: holds the attached view until it is detached.
 */
open class MvpBasePresenter<V> {

    protected var attachedView: V? = null
        private set

    open fun attachView(mvpView: V) {
        attachedView = mvpView
    }

    open fun detachView() {
        attachedView = null
    }

    /**
     * Runs after the session was cleared: the MQTT session of the old user is closed and the
     * inactivity timer stops.
     */
    fun onLoggedOut(context: Context) {
        MQTTManager.getInstance()?.let {
            it.disconnectOnEmpty = true
            it.unsubscribeAll()
        }
        (context.applicationContext as? CSFApp)?.cancelActivityTimer()
    }
}
