/*
 * Lets the user edit a first and last name through a toolbar save action. Save checks that both
 * inputs are non-empty, and if not it shows a long snackbar and stops. When both are filled, it
 * builds a UserResource from them and invalidates the options menu. The up arrow goes through the
 * back dispatcher, so registered back callbacks run as they would for the system back button.
 */
package com.garlafen.csf.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import app.auth.EmptyPresenter
import app.base.BaseActivity
import app.base.MessageReceiver
import app.model.UserResource
import app.session.SessionPrefs
import app.ui.binding.NameBinding
import app.ui.util.MessageHelper
import com.garlafen.garbevo.R

class NameEditActivity : BaseActivity(), MessageReceiver {

    lateinit var binding: NameBinding

    val resultPresenter: EmptyPresenter?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = binding.toolbarBinding.toolbar
        setupToolbar(toolbar, resources.getString(R.string.txt_name), true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_name_edit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
            }

            R.id.action_save -> {
                // TextUtils.isEmpty checks length only, so a name made of spaces passes this
                // check.
                if(TextUtils.isEmpty(binding.nameInput.editableText.toString()) ||
                        TextUtils.isEmpty(binding.lastNameInput.editableText.toString())) {
                    MessageHelper.showLongSnackbar(this, "Fields should not be empty")
                    // The early return still defers to the superclass result, as the normal path
                    // does.
                    return super.onOptionsItemSelected(item)
                }
                val authToken = SessionPrefs.getString(this@NameEditActivity, "access_token")
                val userResource = UserResource()
                userResource.firstName = binding.nameInput.editableText.toString()
                userResource.lastName = binding.lastNameInput.editableText.toString()
                if (authToken != null) {
                    resultPresenter
                }

                // Invalidating the menu makes the system call onCreateOptionsMenu again to rebuild
                // it.
                invalidateOptionsMenu()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
