package com.garlafen.csf.ui.adddevice

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.devicesetup.CredentialsViewModel
import app.devicesetup.ViewModelFactory
import app.ui.binding.CredentialsBinding
import com.garlafen.csf.CSFApp
import com.garlafen.garbevo.R

/**
 * Edits the Project Admin credentials used when adding devices. They are kept in BaseActivity's
 * secure preferences, the same store CodeScannerActivity reads. Saving returns RESULT_OK to the
 * scanner (extra "from"); leaving any other way returns RESULT_CANCELED.
 */
class CredentialsActivity : BaseActivity() {

    private lateinit var binding: CredentialsBinding
    private lateinit var viewModel: CredentialsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_credentials)
        setupToolbar(binding.toolbar.toolbar, getString(R.string.credentials_title), true)

        val viewModelFactory = ViewModelFactory(securePreferences, application as CSFApp)
        viewModel = ViewModelProvider(this, viewModelFactory).get(CredentialsViewModel::class.java)
        binding.setModel(viewModel)
        binding.lifecycleOwner = this

        // secondaryButton is btn_save and primaryButton is btn_clear (the binding's field order).
        binding.secondaryButton.setOnClickListener {
            viewModel.saveCredentials()
            // Only the scanner goes on with RESULT_OK; MoreFragment takes RESULT_OK as "to the login screen".
            if (intent.getStringExtra("from") == CodeScannerActivity::class.java.simpleName) setResult(Activity.RESULT_OK)
            finish()
        }
        binding.primaryButton.setOnClickListener {
            viewModel.clear()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
