/*
 * Keeps the base interactor supplied at construction in a private field.
 */
package ble.config

open class BaseInteractorHolder(initialInteractor: BaseInteractor) {

    private var baseInteractor: BaseInteractor = initialInteractor
}
