/*
 * Extension helpers for getting an inflater from a view, opening a URL, setting up a WebView, and
 * finding the Activity behind a context. openUrl first asks IntentHandler for an intent, then
 * falls back to a Custom Tab for schemes starting with "http" or to a plain VIEW intent otherwise.
 */
package app.messages

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import intents.IntentHandler

fun View.getLayoutInflater(): LayoutInflater {
    return LayoutInflater.from(context)
}

fun Context.openUrl(url: String?, throwOnError: Boolean = false) {
    if (url == null) return
    // Because run is inline, the return in the Custom Tab branch leaves openUrl itself, so only an
    // IntentHandler intent or the VIEW intent reaches startActivity.
    val intent = IntentHandler.handle(this, url) ?: run {
        val uri = Uri.parse(url)
        // Web links open in a Custom Tab; other schemes go through a plain VIEW intent.
        if (uri.scheme?.startsWith("http") == true) {
            val customTabs = CustomTabsIntent.Builder().build()
            try {
                customTabs.launchUrl(this, uri)
            } catch (e: ActivityNotFoundException) {
                Log.e("MM_Trumpet", "Error opening URL $url", e)
                if (throwOnError) {
                    throw e
                }
            }
            return
        }
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
        Intent(Intent.ACTION_VIEW).setData(uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // A missing handler is logged and swallowed unless throwOnError is true.
    try {
        this.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Log.e("MM_Trumpet", "Error opening URL $url", e)
        if (throwOnError) {
            throw e
        }
    }
}

fun WebView.configureWebView(
    webViewClient: WebViewClient,
    webChromeClient: WebChromeClient,
) {
    // Caching is disabled twice: the existing cache is cleared here, and LOAD_NO_CACHE below stops
    // later loads from using it.
    clearCache(true)
    setLayerType(View.LAYER_TYPE_HARDWARE, null)
    this.webViewClient = webViewClient
    this.webChromeClient = webChromeClient
    settings.javaScriptEnabled = true
    settings.setSupportMultipleWindows(true)
    settings.cacheMode = WebSettings.LOAD_NO_CACHE
}

fun Context.getActivity(): Activity? {
    var context: Context? = this
    // Follows baseContext through ContextWrapper layers until it finds an Activity; a context that
    // is neither an Activity nor a wrapper ends the search with null.
    while (context != null) {
        when (context) {
            is Activity -> return context
            !is ContextWrapper -> return null
        }
        context = context.baseContext
    }
    return null
}
