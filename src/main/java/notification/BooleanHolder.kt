package notification

/**
 * Carries one Boolean that cannot change after construction.
 */
internal class BooleanHolder(val value: Boolean)
