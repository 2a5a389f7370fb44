/*
 * Shows the About screen, with a fixed version label and toolbar above an `AboutFragment` placed
 * in `content_frame`.
 */
package com.garlafen.csf.ui.activity

import android.os.Bundle
import android.view.MenuItem
import app.base.BaseActivity
import app.ui.binding.AboutBinding
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.fragment.AboutFragment

class AboutActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val binding = AboutBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // The version text is a literal, not read from the package info.
    binding.versionText.text = String.format("Version %s", "5.8")
    val toolbar = binding.toolbar.toolbar
    setupToolbar(toolbar, this@AboutActivity.resources.getString(R.string.title_about), true)
    val fragment = AboutFragment.newInstance()
    val fragmentManager = supportFragmentManager
    val transaction = fragmentManager.beginTransaction()
    // `replace` swaps out any fragment already in the frame, so recreation does not stack a second
    // copy.
    transaction.replace(R.id.content_frame, fragment)
    transaction.commit()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // Returning true marks the Up press as handled after the activity finishes.
      android.R.id.home -> {
        finish()
        return true
      }
    }
    return super.onOptionsItemSelected(item)
  }

}
