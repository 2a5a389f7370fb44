/*
 * Wraps one read-only Boolean value in an object.
 */
package notification

class BooleanHolder(val value: Boolean)
