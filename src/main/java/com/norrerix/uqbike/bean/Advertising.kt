package com.norrerix.uqbike.bean

import android.content.Context
import android.content.Intent
import com.norrerix.uqbike.activity.WebActivity

/**
 * 广告
 */
data class Advertising(val imageId: String, val url: String? = null, val needLogin: Boolean = false) {

    /**
     * The intent that opens the ad's link, or null when the ad has no link.
     */
    fun urlIntent(context: Context): Intent? = url?.takeIf { it.isNotBlank() }?.let {
        Intent(context, WebActivity::class.java).putExtra(WebActivity.URL, it)
    }

    fun urlNeedLogin() = needLogin
}
