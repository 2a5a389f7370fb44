package support

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf

/**
 * Plays the web engine's part for a WebView, which loads no pages under Robolectric: fetches the page
 * the app loaded, submits its form with the [fields] a user types in, and hands each redirect of the
 * reply to the app's WebViewClient as a browser does (shouldOverrideUrlLoading; if the app does not
 * take it, the page is loaded and onPageStarted runs). Returns the last URL the WebView was sent to.
 */
fun WebView.submitForm(fields: Map<String, String>): String {
    val http = OkHttpClient.Builder().followRedirects(false).build()
    val pageUrl = shadowOf(this).lastLoadedUrl
    val page = http.newCall(Request.Builder().url(pageUrl).build()).execute().use { it.body!!.string() }
    val action = Regex("<form[^>]*action=\"([^\"]*)\"").find(page)!!.groupValues[1]
    val form = FormBody.Builder()
    Regex("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").findAll(page)
        .forEach { form.add(it.groupValues[1], it.groupValues[2]) }
    fields.forEach { (k, v) -> form.add(k, v) }
    var url = Uri.parse(pageUrl).buildUpon().encodedPath(action).encodedQuery(null).build().toString()
    var reply = http.newCall(Request.Builder().url(url).post(form.build()).build()).execute()
    while (reply.isRedirect) {
        reply.close()
        url = reply.request.url.resolve(reply.header("Location")!!).toString()
        val client = shadowOf(this).webViewClient
        if (client.shouldOverrideUrlLoading(this, request(url))) return url
        loadUrl(url)
        client.onPageStarted(this, url, null)
        reply = http.newCall(Request.Builder().url(url).build()).execute()
    }
    reply.close()
    return url
}

private fun request(url: String) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = true
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders(): Map<String, String> = emptyMap()
}
