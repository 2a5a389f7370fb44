/*
 * Shows a splash screen, then routes to the tabs, setup or login screen based on saved session
 * values. Before routing it may log out an idle user: when auto-logout is on and the stored
 * last-active time is older than the allowed gap, the logout presenter runs and its success opens
 * login. An intent carrying "from" skips the delay and passes that extra on to TabsActivity.
 * Otherwise navigation waits three seconds on a main-thread handler, and onDestroy removes the
 * pending runnable so it cannot start another screen after this one is gone.
 */
package com.garlafen.csf.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.session.SessionPrefs
import app.ui.binding.SplashBinding
import app.ui.util.MessageHelper
import auth.LogoutPresenter
import auth.LogoutView
import com.garlafen.csf.ui.initialsetup.SetupTypeActivity

class SplashActivity : AppCompatActivity(), LogoutView {
    private val splashHandler = Handler(Looper.getMainLooper())
    /**
     * Kept in a field so onDestroy can remove this exact runnable from the handler.
     */
    private val navigateRunnable = Runnable { navigateNext() }

    override fun onLogoutSuccess() {
        val intent = Intent(this@SplashActivity, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun showMessage(errorMessage: String) {
        MessageHelper.showSnackbar(this, errorMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val binding = SplashBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // API 30 and up hide the status bar through the insets controller; older versions use the
        // fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.insetsController
            controller?.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        val isAutoLogoutEnabled =
            SessionPrefs.getBoolean(applicationContext, "user_auto_logout", false)

        val logoutPresenter = LogoutPresenter(this)
        logoutPresenter.attachView(this)

        val lastLogin =
            SessionPrefs.getLong(applicationContext, "user_last_active_at", 0L)
        // For example, lastLogin 1,000,000 and elapsedRealtime 2,900,000 give dif 1,900,000, which
        // exceeds the default 1,800,000 ms (30 minutes), so logout runs.
        val dif: Long = SystemClock.elapsedRealtime() - lastLogin
        val logoutTime: Long =
            SessionPrefs.getLong(applicationContext, "user_auto_logout_time", 30 * 60 * 1000L)

        // A stored 0, which LoginActivity writes in onResume, skips this check; the return keeps
        // the navigation runnable from being posted.
        if (isAutoLogoutEnabled && lastLogin > 0 && dif > logoutTime) {
            logoutPresenter.logout()
            return
        }

        // The local intent shadows the activity's intent, which is why the extra is read through
        // getIntent().
        if (intent.hasExtra("from")) {
            val intent = Intent(this@SplashActivity, TabsActivity::class.java)
            intent.putExtra("from", getIntent().getStringExtra("from"))
            startActivity(intent)
            finish()
            return
        }

        splashHandler.postDelayed(navigateRunnable, SPLASH_DISPLAY_LENGTH)
    }

    private fun navigateNext() {
        val isLoggedIn = SessionPrefs.getString(this@SplashActivity, "user_id")
        val savedUrl = SessionPrefs.getString(this@SplashActivity, "com.garlafen.garbevo_base_url")

        val intent: Intent

        // Order matters: a saved user id counts only when a base URL is also saved; with no URL
        // setup wins, and a URL without a user id goes to login.
        when {
            !TextUtils.isEmpty(isLoggedIn) && !TextUtils.isEmpty(savedUrl) -> {
                intent = Intent(this@SplashActivity, TabsActivity::class.java)
            }

            TextUtils.isEmpty(savedUrl) -> {
                intent = Intent(this@SplashActivity, SetupTypeActivity::class.java)
            }

            else -> {
                intent = Intent(this@SplashActivity, LoginActivity::class.java)
            }
        }

        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        splashHandler.removeCallbacks(navigateRunnable)
        super.onDestroy()
    }

    companion object {
        private const val SPLASH_DISPLAY_LENGTH = 3000L
    }
}
