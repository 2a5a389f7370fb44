package app.session

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's SharedPreferences store: session tokens, user and tenant ids, permission flags, the
 * auto-logout policy and the server setup. A null context reads as the default and writes nothing.
 */
object SessionPrefs {

    private const val PREFS_NAME = "com.garlafen.garbevo_preferences"

    /** Keys that belong to a logged-in user; the server setup keys are kept across logouts. */
    private val SESSION_KEYS = arrayOf(
        "access_token", "refresh_token", "expires", "user_id", "user_role", "user_group_id",
        "user_group_name", "tenant_id", "portal_id", "project_id", "user_data", "auth_strategy",
        "saml_logout_url", "saml_sid", "user_auto_logout", "user_auto_logout_time",
        "user_last_active_at"
    )

    /** Permission ids are stored lowercased as flags; they all start with this prefix. */
    private const val PERMISSION_PREFIX = "per_"

    private fun prefs(context: Context?): SharedPreferences? =
        context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getString(context: Context?, key: String?): String? {
        if (key == null) return null
        return prefs(context)?.getString(key, null)
    }

    fun getBoolean(context: Context?, key: String?, defaultValue: Boolean): Boolean {
        if (key == null) return defaultValue
        return prefs(context)?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun getLong(context: Context?, key: String?, defaultValue: Long): Long {
        if (key == null) return defaultValue
        return prefs(context)?.getLong(key, defaultValue) ?: defaultValue
    }

    fun putString(context: Context?, key: String?, value: String?) {
        if (key == null) return
        prefs(context)?.edit()?.putString(key, value)?.apply()
    }

    fun putBoolean(context: Context?, key: String?, value: Boolean) {
        if (key == null) return
        prefs(context)?.edit()?.putBoolean(key, value)?.apply()
    }

    fun putLong(context: Context?, key: String?, value: Long) {
        if (key == null) return
        prefs(context)?.edit()?.putLong(key, value)?.apply()
    }

    /**
     * Removes the logged-in user's tokens, ids, profile, SAML data, auto-logout policy and
     * permission flags. The server setup (base URL, host, MQTT server, setup type) stays.
     */
    fun clearSession(context: Context?) {
        val prefs = prefs(context) ?: return
        val editor = prefs.edit()
        for (key in SESSION_KEYS) editor.remove(key)
        for (key in prefs.all.keys) {
            if (key.startsWith(PERMISSION_PREFIX)) editor.remove(key)
        }
        editor.apply()
    }

    /**
     * Drops the stored permission flags, so only the ones stored next (from the current group)
     * are set.
     */
    fun resetNotificationSettings(context: Context?) {
        val prefs = prefs(context) ?: return
        val editor = prefs.edit()
        for (key in prefs.all.keys) {
            if (key.startsWith(PERMISSION_PREFIX)) editor.remove(key)
        }
        editor.apply()
    }

    /** Removes the stored group of a user who no longer belongs to any group. */
    fun clearUserGroup(context: Context?) {
        val prefs = prefs(context) ?: return
        prefs.edit().remove("user_group_id").remove("user_group_name").apply()
    }
}
