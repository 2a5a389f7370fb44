package network

/**
 * EventBus payload telling that the device's network connectivity changed.
 */
class NetworkChangeEvent(val isConnected: Boolean)
