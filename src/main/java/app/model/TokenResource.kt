/*
 * Gson body for a token request, carrying a single refresh token, the grant type and a list of
 * refresh tokens under their JSON keys.
 */
package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TokenResource(
    @Expose
    @SerializedName("refresh_token")
    @JvmField
    var refreshToken: String? = null,
    @Expose
    @SerializedName("grant_type")
    @JvmField
    var grantType: String? = null,
    @Expose
    @SerializedName("refresh_tokens")
    @JvmField
    var refreshTokens: List<String>? = null
)
