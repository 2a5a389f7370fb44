/*
 * Shows the help fragment under a toolbar with up navigation, adding it in onCreate through a
 * replace transaction placed on the back stack. The toolbar home item and the hardware back key
 * both go to handleBackPress. That method lets the fragment's web view step back through its
 * history before the activity finishes.
 */
package com.garlafen.csf.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import app.base.BaseActivity
import com.garlafen.garbevo.R
import app.ui.binding.ActivityHelpBinding
import app.screens.HelpFragment

class HelpActivity : BaseActivity() {

  private lateinit var newFragment: HelpFragment

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val binding = ActivityHelpBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setupToolbar(binding.toolbar.toolbar, resources.getString(R.string.title_help), true)
    // handleBackPress uses this reference, so it must be set before any back press is handled.
    newFragment = HelpFragment.newInstance()
    val ft = supportFragmentManager.beginTransaction()
    ft.replace(R.id.content_frame, newFragment)
    ft.addToBackStack(null)
    ft.commit()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
        handleBackPress()
        return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    if (event.action == KeyEvent.ACTION_DOWN) {
        when (keyCode) {
            // Returning true consumes the key, so the default back handling does not also run.
            KeyEvent.KEYCODE_BACK -> {handleBackPress(); return true }
        }
    }
    return super.onKeyDown(keyCode, event)
  }

  // Navigates back inside the help page first, closing the screen only when there is no history.
  private fun handleBackPress() {
    if (newFragment.webView.canGoBack())
        newFragment.webView.goBack()
    else
        finish()
  }

}
