package app.error

/**
 * The error entries of an API error: its "errors" list, or else one entry made of its own code and
 * message. Empty when the body has neither.
 */
fun ApiError.extractErrors(): List<ErrorDetail> {
    val list = errors
    if (!list.isNullOrEmpty()) return list
    if (message != null) return listOf(ErrorDetail(code, message))
    return emptyList()
}
