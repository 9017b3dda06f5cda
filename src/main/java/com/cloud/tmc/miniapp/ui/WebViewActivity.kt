/*
 * A companion helper builds the launch intent and starts this activity, and onCreate then builds a
 * WebView in code, makes it the whole screen and loads the URL taken from the intent. onDestroy
 * destroys the view and drops the reference.
 */
package com.cloud.tmc.miniapp.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** Shows one web page, given by the intent's "url" extra; links open in the same view. */
class WebViewActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_URL = "url"

        @JvmStatic
        fun open(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity::class.java).putExtra(EXTRA_URL, url)
            // Starting an activity from a context that is not an activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = WebView(this)
        view.webViewClient = WebViewClient()
        setContentView(view)
        webView = view
        // A missing extra loads nothing and leaves the view blank.
        intent.getStringExtra(EXTRA_URL)?.let { view.loadUrl(it) }
    }


    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
