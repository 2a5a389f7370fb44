package auth

import app.base.MessageReceiver

/**
 * MVP View interface for logout flow.
 * Handles success after token revocation.
 */
interface LogoutView : MessageReceiver {
    /**
     * Called once the server accepts revocation and the local session has been cleared.
     */
    fun onLogoutSuccess()
}
