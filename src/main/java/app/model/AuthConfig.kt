/*
 * Gson model for authentication settings; each field is read from the JSON key in its
 * SerializedName, and all but the private loginAttribute are public Java fields through JvmField.
 */
package app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AuthConfig(
    @Expose
    @SerializedName("login_attribute")
    private var loginAttribute: String? = null,
    @Expose
    @SerializedName("login_attribute_display_name")
    @JvmField
    var loginAttributeDisplayName: String? = null,
    @Expose
    @SerializedName("sp_login_url")
    @JvmField
    var spLoginUrl: String? = null,
    @Expose
    @SerializedName("sp_logout_url")
    @JvmField
    var spLogoutUrl: String? = null
)
