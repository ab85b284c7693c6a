/*
 * Page screen that shows the TITLE extra as its title and loads the URL extra into the web view.
 */
package com.norrerix.uqbike.activity

import android.os.Bundle
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web.*

/**
 * 网页
 */
class WebActivity : BaseActivity() {

    companion object {
        const val TITLE = "TITLE"
        const val URL = "URL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        text_title.text = intent.getStringExtra(TITLE)
        // Without a URL extra, onCreate returns here and the web view loads nothing.
        web_view.loadUrl(intent.getStringExtra(URL) ?: return)
    }
}
