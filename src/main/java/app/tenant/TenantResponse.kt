package app.tenant

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of GET api/v1/tenant/{id}; the profile screen shows its name.
 */
data class TenantResponse(
    @Expose
    @SerializedName("name")
    var name: String? = null
)
