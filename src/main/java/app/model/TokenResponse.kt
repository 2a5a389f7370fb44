/*
 * Gson model of a token endpoint reply: access token, refresh token and expires_in as a nullable
 * Long, each left null when its key is absent.
 */
package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TokenResponse(
    @Expose
    @SerializedName("access_token")
    @JvmField
    var accessToken: String? = null,
    @Expose
    @SerializedName("refresh_token")
    @JvmField
    var refreshToken: String? = null,
    @Expose
    @SerializedName("expires_in")
    @JvmField
    var expiresIn: Long? = null
)
