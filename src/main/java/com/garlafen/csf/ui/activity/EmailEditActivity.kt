/*
 * Provides a toolbar screen for editing the user's email, with a save action in the options menu.
 * Save is rejected with a snackbar when the field is empty; otherwise it reads the stored access
 * token and calls `saveEmail` only when a token exists.
 */
package com.garlafen.csf.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import app.auth.ForgotPasswordPresenterBase
import app.base.BaseActivity
import app.base.MessageReceiver
import app.model.UserResource
import app.session.SessionPrefs
import app.ui.binding.EmailEditActivityBinding
import app.ui.util.MessageHelper
import com.garlafen.garbevo.R

class EmailEditActivity : BaseActivity(), MessageReceiver {

  lateinit var binding: EmailEditActivityBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = EmailEditActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setupToolbar(binding.toolbarBinding.toolbar, resources.getString(R.string.txt_email), true)
  }

  override fun onResume() {
    super.onResume()
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    val inflater = menuInflater
    inflater.inflate(R.menu.menu_email_edit, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        // Routes Up through the back dispatcher, so any registered back callbacks run the same way
        // as for the system Back key.
        onBackPressedDispatcher.onBackPressed()
      }
      R.id.action_save -> {
        // Empty input stops the save, and the menu is not refreshed.
        if (TextUtils.isEmpty(binding.emailEdit.editableText.toString())) {
          MessageHelper.showLongSnackbar(this, "Fields should not be empty")
          return super.onOptionsItemSelected(item)
        } else
          SessionPrefs.getString(this, "access_token").also {
            UserResource().email = binding.emailEdit.editableText.toString()
            if (it != null) {
              saveEmail()
            }
          }
        // Makes Android rebuild the options menu through `onCreateOptionsMenu`.
        invalidateOptionsMenu()
      }
    }
    return super.onOptionsItemSelected(item)
  }

  fun saveEmail(): ForgotPasswordPresenterBase? {
    return null
  }
}
