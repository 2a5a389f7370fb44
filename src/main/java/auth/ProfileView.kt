package auth

import app.base.MessageReceiver
import app.model.UserResource
import app.tenant.TenantResponse

/**
 * MVP View interface for displaying profile and tenant information.
 */
interface ProfileView : MessageReceiver {

    /**
     * Shows the profile and tenant data on the UI.
     * @param user The user data.
     * @param tenantData The tenant data.
     */
    fun showProfileAndTenant(user: UserResource, tenantData: TenantResponse)

}
