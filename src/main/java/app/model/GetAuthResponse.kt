/*
 * Gson model of an authentication lookup reply, carrying the auth strategy, mode, portal and
 * tenant names and a nested AuthConfig, each null by default when its key is absent.
 */
package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetAuthResponse(
    @Expose
    @SerializedName("auth_strategy")
    var authStrategy: String? = null,
    @Expose
    @SerializedName("mode")
    private var mode: String? = null,
    @Expose
    @SerializedName("portal_name")
    var portalName: String? = null,
    @Expose
    @SerializedName("tenant_name")
    var tenantName: String? = null,
    @Expose
    @SerializedName("auth_config")
    var authConfig: AuthConfig? = null
)
