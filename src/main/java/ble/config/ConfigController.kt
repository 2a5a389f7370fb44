package ble.config

import app.provisioning.model.ConfigDevice

/**
 * Receives the outcome of each gateway's provisioning run, on top of the BaseInteractor
 * contract.
 */
interface ConfigController : BaseInteractor {
    fun onProvisioningFailed(gateway: ConfigDevice)
    fun onProvisioningSucceeded(gateway: ConfigDevice)
}
