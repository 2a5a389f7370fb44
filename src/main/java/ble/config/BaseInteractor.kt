package ble.config

/**
 * The party a configuration presenter reports to. ConfigController adds the provisioning outcome
 * callbacks that BleConfigInteractor calls.
 */
interface BaseInteractor
