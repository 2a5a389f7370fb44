/*
 * Shows the help page in a WebView with JavaScript and DOM storage on, and a progress bar while
 * each page loads. onCreateView sets binding, and every later callback and the webView getter read
 * it, so nothing may touch them before the view exists. On a first start the page URL is built
 * from the stored host and the server setup flags. After recreation the WebView instead gets back
 * the pages and history that onSaveInstanceState wrote into the bundle.
 */
package app.screens

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseFragment
import app.session.SessionPrefs
import app.ui.binding.HelpBinding

/**
 * The help page in a WebView (fragment_help). HelpActivity walks back through its history.
 */
class HelpFragment : BaseFragment() {

    /**
     * Set in onCreateView; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: HelpBinding

    /**
     * Reads through binding, so it is valid only once onCreateView has run.
     */
    val webView: WebView
        get() = binding.webView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached here; the fragment manager adds the returned root to the container.
        binding = HelpBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Page callbacks can still arrive after the fragment is detached, so the bar is
                // changed only while it is added.
                if (isAdded) binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                if (isAdded) binding.progressBar.visibility = View.GONE
            }
        }
        // A saved state brings back the visited pages in place of a fresh load of the help page.
        if (savedInstanceState != null) {
            binding.webView.restoreState(savedInstanceState)
        } else {
            binding.webView.loadUrl(helpUrl())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The state can be saved when no view was ever created, and reading binding then would
        // throw.
        if (this::binding.isInitialized) {
            binding.webView.saveState(outState)
        }
    }

    /**
     * The help page is served by the portal of the stored host, like the legal pages of
     * WebViewActivity: on a single-domain on-premise server directly by the host.
     */
    private fun helpUrl(): String {
        val context = requireContext()
        val host = SessionPrefs.getString(context, "com.garlafen.garbevo_host")
        val isOnPrem = SessionPrefs.getBoolean(context, "com.garlafen.garbevo_is_on_prim_setup_type", false)
        val isSingleDomain = SessionPrefs.getBoolean(context, "com.garlafen.consoleflowis_single_domain", false)
        // Only with both flags true is the host itself the base; an on-premise setup that is not
        // single-domain still gets the portal. subdomain.
        val base = if (isOnPrem && isSingleDomain) "https://$host" else "https://portal.$host"
        return "$base/#/help"
    }

    companion object {
        /**
         * Takes no arguments; the URL comes from SessionPrefs when the view is created.
         */
        fun newInstance(): HelpFragment = HelpFragment()
    }
}
