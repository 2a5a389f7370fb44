package app.login

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseFragment
import app.ui.binding.WebViewBinding
import com.garlafen.csf.ui.activity.LoginActivity

/**
 * Shows one web page in fragment_wv. Created with [FACTORY.create] it is the SAML login page of
 * LoginActivity: the identity provider's flow ends on a redirect that carries "code" and "sid",
 * which are handed to [LoginActivity.onSamlSession]. Created with [FACTORY.newInstance] it shows
 * the page of WebViewActivity (legal documents, SAML logout, remote connect) as it is.
 */
class WebViewFragment : BaseFragment() {

    lateinit var binding: WebViewBinding

    // Set once the redirect with the code has been handed on, so a reload does not send it twice.
    private var samlHandled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = arguments?.getString(ARG_URL)
        // The portal pages and the identity provider are script-driven pages.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = PageClient()
        if (savedInstanceState != null) {
            binding.webView.restoreState(savedInstanceState)
        } else if (!TextUtils.isEmpty(url)) {
            binding.webView.loadUrl(url!!)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::binding.isInitialized) {
            binding.webView.saveState(outState)
        }
    }

    fun getWebView(): WebView = binding.webView

    private fun isSamlLogin() = arguments?.getInt(ARG_DOC_TYPE, 0) == 0

    /**
     * Reads a parameter from the query, or from a query inside the "#" route that portal pages
     * use.
     */
    private fun readParameter(uri: Uri, name: String): String? {
        if (!uri.isOpaque) {
            uri.getQueryParameter(name)?.let { return it }
        }
        val fragment = uri.fragment ?: return null
        val queryStart = fragment.indexOf('?')
        if (queryStart < 0) return null
        return Uri.parse("x://x" + fragment.substring(queryStart)).getQueryParameter(name)
    }

    /**
     * Returns true when the url is the end of the SAML flow and was handed to the login screen.
     */
    private fun handleSamlRedirect(url: String?): Boolean {
        if (!isSamlLogin() || samlHandled || url == null) return false
        val loginActivity = activity as? LoginActivity ?: return false
        val uri = Uri.parse(url)
        val code = readParameter(uri, "code")
        val error = readParameter(uri, "error")
        if (code != null) {
            samlHandled = true
            loginActivity.onSamlSession(code, readParameter(uri, "sid"))
            return true
        }
        if (error != null) {
            samlHandled = true
            loginActivity.showWebLoginError(readParameter(uri, "error_description") ?: error)
            return true
        }
        return false
    }

    private inner class PageClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            handleSamlRedirect(request.url.toString())

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
            handleSamlRedirect(url)

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (handleSamlRedirect(url)) {
                view.stopLoading()
                return
            }
            if (isAdded) binding.pbWebView.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            if (isAdded) binding.pbWebView.visibility = View.GONE
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            if (!isAdded || !request.isForMainFrame) return
            binding.pbWebView.visibility = View.GONE
            // A login page that cannot be reached closes the web view with the reason.
            if (isSamlLogin() && !samlHandled) {
                samlHandled = true
                (activity as? LoginActivity)?.showWebLoginError(error.description?.toString())
            }
        }
    }

    companion object FACTORY {

        private const val ARG_URL = "url"
        private const val ARG_DOC_TYPE = "legal_doc_type"

        /** The SAML login page at the service provider's login url. */
        fun create(url: String?): WebViewFragment = newInstance(url, 0)

        /** A page of WebViewActivity; docType is its "legal_doc_type". */
        fun newInstance(url: String?, docType: Int): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putString(ARG_URL, url)
            args.putInt(ARG_DOC_TYPE, docType)
            fragment.arguments = args
            return fragment
        }
    }
}
