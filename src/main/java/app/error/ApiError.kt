package app.error

import app.model.AuthConfig
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON body of a failed API call. status is the HTTP status when the body does not carry one.
 */
data class ApiError(
    @Expose
    @SerializedName("status")
    var status: Int? = null,
    @Expose
    @SerializedName("code")
    var code: String? = null,
    @Expose
    @SerializedName("message")
    var message: String? = null,
    @Expose
    @SerializedName("errors")
    var errors: List<ErrorDetail>? = null,
    @Expose
    @SerializedName("auth_config")
    var authConfig: AuthConfig? = null
)
