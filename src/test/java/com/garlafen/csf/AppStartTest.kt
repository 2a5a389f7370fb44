package com.garlafen.csf

import android.widget.TextView
import com.garlafen.csf.ui.initialsetup.SetupTypeActivity
import com.garlafen.garbevo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import support.AppTestRunner
import support.Host

@RunWith(AppTestRunner::class)
class AppStartTest {
    @Test
    fun freshInstallStartsOnTheServerTypeScreen() {
        val screen = Host.launch()
        assertTrue(screen is SetupTypeActivity)
        assertEquals("https://api.app.example/", CSFApp.getBaseUrl())
        val choices = listOf(R.id.btn_local, R.id.btn_cloud, R.id.btn_fqdn)
            .map { screen.findViewById<TextView>(it).text.toString() }
        assertEquals(3, choices.filter { it.isNotBlank() && it in Host.texts() }.size)
    }
}
