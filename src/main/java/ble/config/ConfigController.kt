package ble.config

import app.provisioning.model.ConfigDevice

/**
 * Receives gateway add and remove events from the selection UI, on top of the BaseInteractor
 * contract.
 */
interface ConfigController : BaseInteractor {
    fun onGatewaySelected(gateway: ConfigDevice)
    fun onGatewayRemoved(gateway: ConfigDevice)
}
