/*
 * Gson model of a login reply, with each field marked @Expose: access token, expiry, refresh
 * token, user, a 2fa flag, and missing and message strings.
 */
package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoginResponse (
    @Expose @SerializedName("token") var token: String? = null,
    @Expose @SerializedName("expires") var expires: Long = 0L,
    @Expose @SerializedName("refresh_token") var refreshToken: String? = null,
    @Expose @SerializedName("user") var user: UserResource? = null,
    @Expose @SerializedName("2fa") private var is2fa: Boolean = false,
    @Expose @SerializedName("missing") var missing: String? = null,
    @Expose @SerializedName("message") private var message: String? = null
)
