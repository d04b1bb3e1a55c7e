/*
 * forward puts a URL and a title into the intent, and initView reads them back, sets the title
 * text and loads the URL into the WebView.
 */
package com.telderix.yunyicall.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.telderix.yunyicall.R
import com.telderix.yunyicall.base.BaseActivity

/**
 * Shows a page, such as the user agreement, under its title.
 */
class CALWebViewActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun initView(root: View, savedInstanceState: Bundle?) {
        root.findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra(EXTRA_TITLE)
        // With no URL extra the page stays blank, though the title has already been set.
        root.findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra(EXTRA_URL) ?: return)
    }

    companion object {
        /**
         * These keys are shared by forward and initView, and tests read the started intent's
         * extras under the same names.
         */
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        fun forward(context: Context, url: String, title: String) {
            context.startActivity(
                Intent(context, CALWebViewActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title)
            )
        }
    }
}
