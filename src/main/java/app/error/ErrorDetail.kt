package app.error

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One error entry of an API error body; also the plain message reply of some endpoints.
 */
data class ErrorDetail(
    @Expose
    @SerializedName("code")
    var code: String? = null,
    @Expose
    @SerializedName("message")
    var message: String? = null
)
