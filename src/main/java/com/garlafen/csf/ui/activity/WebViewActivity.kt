/*
 * Shows one web page in a WebViewFragment, chosen by the int "legal_doc_type" extra. Types 1 to 3
 * build a portal URL from the stored host and setup flags plus a fixed route. Types 4 and 5 take a
 * complete URL from another extra. With no type or an empty URL the activity finishes at once. The
 * Back key and the toolbar home item both step back through the web view history before closing
 * the screen.
 */
package com.garlafen.csf.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import app.base.BaseActivity
import com.garlafen.garbevo.R
import app.ui.binding.WebviewActivityBinding
import app.login.WebViewFragment
import app.session.SessionPrefs

class WebViewActivity : BaseActivity() {
    /**
     * Assigned only on the branch that shows a page.
     */
    private lateinit var wvFragment:WebViewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = WebviewActivityBinding.inflate(layoutInflater)
        val view = binding.root

        setContentView(view)

        val extras = intent
        // The default 0 means no document was requested, which finishes the activity below.
        val docType = extras.getIntExtra("legal_doc_type", 0)
        val host = SessionPrefs.getString(applicationContext, "com.garlafen.garbevo_host")


        val isOnPrem = SessionPrefs.getBoolean(this, "com.garlafen.garbevo_is_on_prim_setup_type", false)
        val isSingleDomain = SessionPrefs.getBoolean(this, "com.garlafen.consoleflowis_single_domain", false)

        var uri: String?

        if(isOnPrem && isSingleDomain){
            //single domain url should be appended only with https
            uri = "https://$host"
        }else{
            //Other urls are served from the portal subdomain of the stored host
            //Note:the default cloud host maps to the top-level domain
            uri = "https://portal."+if(isOnPrem || host != "service.example"){host}else{"example"}
        }

        var title = 0

        // The document type selects the page and the toolbar title
        when (docType) {
            1 -> {
                uri += "/#/mobile-eula"
                title = R.string.title_license_agreement
            }
            2 -> {
                uri += "/#/policies?name=privacy_policy"
                title = R.string.title_privacy_policy
            }
            3 -> {
                uri += "/#/policies?name=terms_and_cond"
                title = R.string.title_terms_of_services
            }
            4 -> {
                // Types 4 and 5 drop the built base; a missing extra makes uri null, which the
                // check below treats as empty.
                uri = extras.getStringExtra("saml_logout_url")
                title = R.string.profile
            }
            5 -> {
                uri = intent.getStringExtra("remote_connect_url")
                title = R.string.connect
            }
        }

        // TextUtils.isEmpty is true for both null and "".
        if (docType == 0 || TextUtils.isEmpty(uri)) {
            finish()
        } else {
            setupToolbar(binding.toolbarBinding.toolbar, getString(title), true)

            if (docType == 4 && supportActionBar != null) {
                // The action bar is set up first and then hidden for type 4.
                supportActionBar?.hide()
            }

            wvFragment = WebViewFragment.newInstance(uri, docType)

            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.content_frame, wvFragment)
            ft.addToBackStack(null)
            ft.commit()
        }

    }

    /**
     * Pages the user followed inside the web view are unwound one at a time before the activity
     * closes.
     */
    private fun goBackOrFinish(){
        if (wvFragment.getWebView().canGoBack()) {
            wvFragment.getWebView().goBack()
        } else {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent):Boolean {
        // The Back key steps back through the web history or closes the screen

        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish()
            // Consuming the key keeps the default Back handling from running.
            return true
        }
        // Any other key gets the default handling
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the toolbar's home/up item.
        if (item.itemId == android.R.id.home) {
            goBackOrFinish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
