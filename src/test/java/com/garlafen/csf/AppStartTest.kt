/*
 * Checks what a fresh install shows on launch, and that backing out of the splash screen launches
 * nothing later. The first test starts through Host.launch. The second builds SplashActivity
 * directly and drives it through pause, stop and destroy before running the main looper.
 */
package com.garlafen.csf

import android.os.Looper
import android.widget.TextView
import com.garlafen.csf.ui.activity.SplashActivity
import com.garlafen.csf.ui.initialsetup.SetupTypeActivity
import com.garlafen.garbevo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import support.AppTestRunner
import support.Host
import java.time.Duration

@RunWith(AppTestRunner::class)
class AppStartTest {
    @Test
    fun freshInstallStartsOnTheServerTypeScreen() {
        val screen = Host.launch()
        assertTrue(screen is SetupTypeActivity)
        assertEquals("https://api.app.example/", CSFApp.getBaseUrl())
        val choices = listOf(R.id.btn_local, R.id.btn_cloud, R.id.btn_fqdn)
            .map { screen.findViewById<TextView>(it).text.toString() }
        // Each of the three setup buttons needs a non-blank label that also appears in
        // Host.texts(), so a blank or missing label drops the count below 3.
        assertEquals(3, choices.filter { it.isNotBlank() && it in Host.texts() }.size)
    }

    @Test
    fun backOnTheSplashScreenOpensNothingAfterIt() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(splash.get().isFinishing)
        splash.pause().stop().destroy()
        // Four seconds of main-looper time let any start posted with a delay run, and such a start
        // would show up as nextStartedActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull(shadowOf(Host.app).nextStartedActivity)
    }
}
